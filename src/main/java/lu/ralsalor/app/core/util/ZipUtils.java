package lu.ralsalor.app.core.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lu.ralsalor.app.core.helper.ExceptionHelper;

/**
 * Extracts zip archives and skips any entry whose path resolves outside the target folder.
 */
public class ZipUtils {
    
    private static final String TAG = ZipUtils.class.getSimpleName();
    
    /**
     * Unzip the zip file into expandedFolder.
     *
     * If subDirs is true, a subdirectory into expandedFolder with the name of 
     * the zip file will be created. If subDirs is false, all entries are extracted 
     * into expandedFolder.
     *
     * If overwrite is false and the destination already exists, nothing is extracted.
     *
     * Return the root directory of the extracted zip; a failed extraction throws IOException.
     */ 
    public static File unzip(String zipFilePath, String expandedFolderPath, boolean subDirs, boolean overwrite) throws IOException {
        
        return unzip(new File(zipFilePath), new File(expandedFolderPath), subDirs, overwrite);
    }
    
    
    /**
     * Unzip the zip file into expandedFolder.
     *
     * If subDirs is true, a subdirectory into expandedFolder with the name of 
     * the zip file will be created. If subDirs is false, all entries are extracted 
     * into expandedFolder.
     *
     * If overwrite is false and the destination already exists, nothing is extracted.
     *
     * Return the root directory of the extracted zip; a failed extraction throws IOException.
     */ 
    public static File unzip(String zipFilePath, File expandedFolder, boolean subDirs, boolean overwrite) throws IOException{
        
        return unzip(new File(zipFilePath), expandedFolder, subDirs, overwrite);
    }
    
    /**
     * Unzip the zip file into expandedFolder.
     *
     * If subDirs is true, a subdirectory into expandedFolder with the name of 
     * the zip file will be created. If subDirs is false, all entries are extracted 
     * into expandedFolder.
     *
     * If overwrite is false and the destination already exists, nothing is extracted.
     *
     * Return the root directory of the extracted zip; a failed extraction throws IOException.
     */ 
    public static File unzip(File zipFile, String expandedFolderPath, boolean subDirs, boolean overwrite) throws IOException {
        
        return unzip(zipFile, new File(expandedFolderPath), subDirs, overwrite);
    }
    
    /**
     * Unzip the zip file into destFolder.
     *  
     * If withNameDir is true, a subdirectory into destFolder with the name of 
     * the zip file will be created. If withNameDir is false, all entries are extracted 
     * into destFolder.
     * 
     * If overwrite is false and the destination already exists, nothing is extracted.
     * 
     * Return the root directory of the extracted zip; a failed extraction throws IOException.
     */
    public static File unzip(File zipFile, File destFolder, boolean withNameDir, boolean overwrite) throws IOException {
        
        if (!zipFile.exists()) {
            
            throw  new java.io.FileNotFoundException("The file " + zipFile.getAbsolutePath() + " doesn't exist.");
        }

        // Example: zip file "/x/issue.zip" with destFolder "/out" extracts into the folder
        // "/out/issue.zip". The extension stays in the folder name.
        if (withNameDir) {
            
            destFolder = new File(destFolder, zipFile.getName());
        }
        
        // With overwrite false, an existing folder is returned as it is, even if an earlier
        // extraction left it incomplete.
        if (overwrite || !destFolder.exists()) {
            
            // Errors are logged and thrown, and a folder that this extraction created is removed.
            unzip(zipFile, destFolder);
        }
        
        return destFolder;
    }
    

    private static void unzip(File zipName, File expansionFolder) throws IOException {
        
        boolean isNewFolder = !expansionFolder.exists();
        ZipFile zipFile = null;
        OutputStream fOutputStream = null;

        try {
            
            //Create the directory
            _dirChecker(expansionFolder);
        
            zipFile = new ZipFile(zipName);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            ZipEntry zipEntry;
            File extractedFile;
            InputStream inputStream;
            int readLen;
            byte[] readBuffer;
            
            while (entries.hasMoreElements()){
                
                zipEntry = entries.nextElement();
                
                if(zipEntry.isDirectory()){
                    
                    // Directory entries that resolve outside expansionFolder, such as "../x/", are
                    // skipped without an error.
                    if (_isInside(expansionFolder, new File(expansionFolder, zipEntry.getName()))) {
                        
                        _dirChecker(expansionFolder, zipEntry.getName());
                    }
                    continue;
                }
                
                extractedFile = new File(expansionFolder, zipEntry.getName());
                
                // Blocks entries like "../../f" from being written above the expansion folder.
                if (!_isInside(expansionFolder, extractedFile)) {
                    
                    continue;
                }
                
                // Archives may omit directory entries
                _dirChecker(extractedFile.getParentFile());
                
                // An existing file is replaced: createNewFile does nothing if the file exists, and
                // FileOutputStream truncates it.
                extractedFile.createNewFile();
                
                fOutputStream = new FileOutputStream(extractedFile);
                inputStream = zipFile.getInputStream(zipEntry);
                
                // Copies in 4096-byte chunks. read returns -1 only at the end of the entry.
                readBuffer = new byte[4096];
                
                while ((readLen = inputStream.read(readBuffer)) != -1) {
                    
                    fOutputStream.write(readBuffer, 0, readLen);
                }
                
                fOutputStream.close();
                inputStream.close();
            }
            
        } catch (Exception e) {
            
            ExceptionHelper.handleException(TAG, e);
            if (isNewFolder) {
                FileUtils.deleteDirectory(expansionFolder);
            }
            throw new IOException("Cannot extract " + zipName, e);
        } finally {
            // Closing the zip file also closes the entry streams taken from it.
            FileUtils.closeOutputStream(fOutputStream);
            if (zipFile != null) {
                zipFile.close();
            }
        }
    }
    
    /**
     * Canonical paths resolve ".", ".." and symbolic links before the comparison. The trailing
     * separator keeps "/out/ab" from counting as inside "/out/a". The folder itself counts as
     * inside.
     */
    private static boolean _isInside(File folder, File file) throws IOException {
        
        String basePath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }
    
    private static void _dirChecker(File extractedFolder, String dir) {
        
        File output = new File(extractedFolder, dir);
        
        _dirChecker(output);
    }
    
    
    private static void _dirChecker(File output) {

        // The result of mkdirs is not checked. A failure shows up when the file inside is opened
        // for writing.
        if(!output.isDirectory()){
            
            output.mkdirs();
        }
    }
}
