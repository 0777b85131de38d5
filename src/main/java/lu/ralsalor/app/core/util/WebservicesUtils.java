/*
 * Feeds an IParser from a raw stream, a local file or an HTTP response and returns the parser's
 * result. The file and network paths log I/O failures through ExceptionHelper and report them as a
 * WebserviceException. downloadAndParse passes null post parameters to
 * downloadAndParseWithPostParams, which calls HttpUtils.get for null and HttpUtils.post otherwise.
 */
package lu.ralsalor.app.core.util;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import lu.ralsalor.app.core.exception.HttpRequestException;
import lu.ralsalor.app.core.exception.WebserviceException;
import lu.ralsalor.app.core.helper.ExceptionHelper;
import lu.ralsalor.app.core.interfaces.IParser;

@SuppressWarnings("unchecked")
public class WebservicesUtils {
    
    private final static String TAG = WebservicesUtils.class.getSimpleName();

    /**
     * The stream is neither buffered nor closed here, and any IOException from the parser
     * propagates unchanged.
     */
    public static <T> T parse(InputStream inputStream, IParser<T> parser) throws IOException {
        
        parser.parse(inputStream);
        
        return parser.getResult();
    }
    
    public static <T> T loadFileAndParse(String filePath, IParser<T> parser) throws IOException, WebserviceException {
        
        try {
    
            // A null path or a missing file skips parsing and ends in WebserviceException rather
            // than FileNotFoundException.
            if (filePath != null && new File(filePath).exists()) {
                // The try-with-resources block closes the stream before getResult runs.
                try (InputStream inputStream = new BufferedInputStream(new FileInputStream(filePath))) {
                    parser.parse(inputStream);
                }
        
                return parser.getResult();
            }
    
        } catch (IOException exception) {
    
            ExceptionHelper.handleException(TAG, exception);
        }
        
        throw new WebserviceException();
    }

    public static <T> T downloadAndParseWithPostParams(Context context, Uri url, Map<String, String> postParams, IParser<T> parser) throws WebserviceException {
        
        BufferedInputStream inputStream = null;
        
        try {
            
            // Only null selects GET; any map, even an empty one, is sent through HttpUtils.post.
            if (postParams == null) {
                inputStream = new BufferedInputStream(HttpUtils.get(context, url));
            } else {
                inputStream = new BufferedInputStream(HttpUtils.post(context, url, postParams));
            }
            
            parser.parse(inputStream);
            
            return parser.getResult();
            
        } catch (IOException | HttpRequestException exception) {
            
            ExceptionHelper.handleException(TAG, exception);
            
        } finally {
            
            // Runs on success and on failure; inputStream is still null if the HTTP call itself
            // threw.
            FileUtils.closeBufferInputStream(inputStream);
        }
        
        throw new WebserviceException();
    }

    public static <T> T downloadAndParse(Context context, Uri url, IParser<T> parser) throws WebserviceException {
        return downloadAndParseWithPostParams(context, url, null, parser);
    }
}
