package lu.ralsalor.app.core.util;

import android.content.res.AssetManager;

import java.io.InputStream;

import lu.ralsalor.app.core.helper.ExceptionHelper;

public class AndroidAssetsUtils {

    private static final String TAG = "AndroidAssetsUtils";

    /**
     * reads the content of an asset file as a UTF-8 string.
     *
     * @param pAssetManager asset manager to open the file with
     * @param pDirectoryAndFile path of the file inside the assets
     * @return content of the file, or null if it could not be read
     */
    public static String getStringFromAsset(AssetManager pAssetManager, String pDirectoryAndFile) {
        String result = null;
        try {
            InputStream is = pAssetManager.open(pDirectoryAndFile);
            // Decodes the asset as UTF-8 through the one-argument overload.
            result = FileUtils.convertStreamToString(is);
            is.close();
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }

        return result;
    }

}
