/*
 * Stream and file helpers: copy bytes through fixed buffers, decode a stream into a String
 * (optionally echoing the text to another stream), delete a folder tree, join a reader's lines,
 * and close streams quietly, reporting failures to ExceptionHelper. Streams passed in by callers
 * stay open, except the reader given to readBuffer; the file methods close only streams they open
 * themselves.
 */
package lu.ralsalor.app.core.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import lu.ralsalor.app.core.helper.ExceptionHelper;

public class FileUtils {

    private static final String TAG = "FileUtils";

    private static final int DEFAULT_BUFFER_SIZE = 1024 * 8;
    private static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * Bytes pass through an 8 KB buffer; only the file stream opened here is closed, and only when
     * the loop ends without an exception.
     */
    public static void writeStreamToFile(InputStream pInputStream, File pFile) throws IOException {
        byte[] buff = new byte[DEFAULT_BUFFER_SIZE];
        int read;
        BufferedInputStream in = new BufferedInputStream(pInputStream);
        FileOutputStream fout = new FileOutputStream(pFile);

        while ((read = in.read(buff)) >= 0) {
            fout.write(buff, 0, read);
        }
        fout.close();
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException{
        copyStream(input, output, DEFAULT_BUFFER_SIZE);
    }

    /**
     * bufferSize must be positive: a zero-length buffer makes read return 0 each time, so the loop
     * never sees -1. Neither stream is flushed or closed.
     */
    public static void copyStream(InputStream input, OutputStream output, int bufferSize) throws IOException{
        byte[] buffer = new byte[bufferSize];
        int n;
        while((n = input.read(buffer)) != -1){
            output.write(buffer, 0, n);
        }
    }

    /**
     * Converts an InputStream in a String. If the inputStream is in UTF-8 encoding then you should not have any problem.
     * The standard encoding is UTF-8, if the useSpecificEncoding is not set by default always uses the UTF-8 encoding
     */
    public static String convertStreamToString(InputStream inputStream, String useSpecificEncoding) throws IOException {
        InputStreamReader inputStreamReader;
        // A null encoding falls back to UTF-8; an unknown charset name makes the reader
        // constructor throw UnsupportedEncodingException.
        if (useSpecificEncoding == null){
            inputStreamReader = new InputStreamReader(inputStream, DEFAULT_ENCODING);
        } else{
            inputStreamReader = new InputStreamReader(inputStream, useSpecificEncoding);
        }
        StringBuilder stringBuilder = new StringBuilder();
        int charsRead;
        char[] chars = new char[DEFAULT_BUFFER_SIZE / 2];
        while ((charsRead = inputStreamReader.read(chars)) != -1) {
            stringBuilder.append(chars, 0, charsRead);
        }
        return stringBuilder.toString();
    }

    /**
     * Converts an InputStream in a String, assuming the inputStream is in UTF-8 encoding.
     */
    public static String convertStreamToString(InputStream inputStream) throws IOException {
        return convertStreamToString(inputStream, DEFAULT_ENCODING);
    }

    /**
     * Converts an InputStream in a String. At the same time copy the stream in the Stream 2 (outputStream)
     * This method assumes that the inputStream is in UTF-8 encoding
     */
    public static String convertStreamToString(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Characters are decoded once and fed to both the builder and the writer, so outputStream
        // receives the text re-encoded as UTF-8, not the raw input bytes.
        final InputStreamReader inputStreamReader = new InputStreamReader(inputStream, DEFAULT_ENCODING);
        StringBuilder stringBuilder = new StringBuilder();
        Writer writer = new OutputStreamWriter(outputStream, DEFAULT_ENCODING);
        int charsRead;
        char[] chars = new char[DEFAULT_BUFFER_SIZE / 2];
        while ((charsRead = inputStreamReader.read(chars)) != -1) {
            stringBuilder.append(chars, 0, charsRead);
            writer.write(chars, 0, charsRead);
        }
        // The writer holds encoded bytes in its own buffer, so without this flush part of the text
        // might never reach outputStream; the writer is not closed, leaving outputStream open.
        writer.flush();
        return stringBuilder.toString();
    }

    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        // FileInputStream.read on a non-empty buffer returns a positive count or -1, so stopping
        // at 0 equals stopping at end of file. Both streams are closed only if copying succeeds.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Children are deleted depth first and their results ignored; the returned value is that of
     * deleting the given path itself, false when it does not exist.
     */
    public static boolean deleteDirectory(File file) {
        if (file.exists()){
            File[] files = file.listFiles();
            if(files==null){
                // A plain file, or a folder that cannot be listed: only the delete tells.
                return file.delete();
            }
            // Attention: recursive!
            for(File unknown: files) {
                if(unknown.isDirectory()){
                    deleteDirectory(unknown);
                } else {
                    unknown.delete();
                }
            }
        }
        // File.delete refuses a folder that still has entries, so a folder counts as deleted only
        // once every child is gone.
        return file.delete();
    }

    /**
     * Lines are joined with no separator, so "a\nb" gives "ab". A null reader or input yielding no
     * characters gives null; on IOException the text read so far is returned. The finally block
     * closes the reader on every return.
     */
    public static String readBuffer(BufferedReader bufferedReader) {
        StringBuilder sb = new StringBuilder();
        boolean reading = true;
        String inputStr;
        if (bufferedReader != null) {
            try {
                while (reading) {
                    inputStr = bufferedReader.readLine();
                    if (inputStr != null) {
                        sb.append(inputStr);
                    } else {
                        reading = false;
                    }
                }
                if (!sb.toString().isEmpty()) {
                    return sb.toString();
                }else{
                    return null;
                }
            } catch (IOException e) {
                ExceptionHelper.handleException(TAG, e);
                // return whatever was read before the failure
                return sb.toString();
            } finally {
                closeBufferReader(bufferedReader);
            }
        }
        return null;
    }

    /**
     * The close helpers accept null and report an IOException instead of rethrowing it, so cleanup
     * code can call them without its own try block.
     */
    public static void closeBufferInputStream(BufferedInputStream bufferedInputStream) {
        if(bufferedInputStream != null){
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                ExceptionHelper.handleException(TAG, e, "Cannot close BufferedInputStream");
            }
        }
    }

    public static void closeFileInputStream(FileInputStream inputStream) {
        if(inputStream != null){
            try {
                inputStream.close();
            } catch (IOException e) {
                ExceptionHelper.handleException(TAG, e, "Cannot close FileInputStream");
            }
        }
    }

    public static void closeOutputStream(OutputStream outputStream) {
        if(outputStream != null){
            try {
                outputStream.close();
            } catch (IOException e) {
                ExceptionHelper.handleException(TAG, e, "Cannot close OutputStream");
            }
        }
    }

    public static void closeBufferReader(BufferedReader bufferedReader) {
        if(bufferedReader != null){
            try {
                bufferedReader.close();
            } catch (IOException e) {
                ExceptionHelper.handleException(TAG, e, "Cannot close BufferedReader");
            }
        }
    }
}
