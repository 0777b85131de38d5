/*
 * Runs an IParser over a stream and returns its result, turning any failure into a ParseException
 * after ExceptionHelper has handled it.
 */
package lu.ralsalor.app.core.util;

import java.io.BufferedInputStream;
import java.io.InputStream;

import lu.ralsalor.app.core.exception.ParseException;
import lu.ralsalor.app.core.helper.ExceptionHelper;
import lu.ralsalor.app.core.interfaces.IParser;

public class ParsingUtils {
    
    private static final String TAG = ParsingUtils.class.getSimpleName();
    
    public static <T> T parse(InputStream inputStream, IParser<T> parser) throws ParseException {
        
        BufferedInputStream bufferedInputStream = null;
        
        try {
            
            bufferedInputStream = new BufferedInputStream(inputStream);
            parser.parse(bufferedInputStream);
            
            // getResult is reached only when parse returned without throwing, and it runs before
            // the finally block closes the stream.
            return parser.getResult();
            
        } catch (Exception exception) {
            
            ExceptionHelper.handleException(TAG, exception);
            
        } finally {
            
            FileUtils.closeBufferInputStream(bufferedInputStream);
        }
        
        // Reached only after a caught exception, since success returns inside the try; the
        // original exception is not attached.
        throw new ParseException();
    }
    
}
