package lu.ralsalor.app.core.util;

import java.util.LinkedHashMap;

public class AndroidXmlUtils {

    /**
     * get a map from Java Array a string array before position of the separator is the key
     * after is the value.
     *
     * @param pArray array to map
     * @return map representing the array
     */
    public static LinkedHashMap<String, String> getMapFromArrayResource(String[] pArray, String pSeparator) {
        LinkedHashMap<String, String> lmapResult = new LinkedHashMap<String, String>();
        for (String lStrCategory : pArray) {
            // An entry without the separator throws ArrayIndexOutOfBoundsException, and parts
            // after the second are dropped.
            String[] llstrCategoryTmp = lStrCategory.split(pSeparator);
            // A duplicate key overwrites the earlier value but keeps its first position in
            // iteration order.
            lmapResult.put(llstrCategoryTmp[0], llstrCategoryTmp[1]);
        }
        return lmapResult;
    }

}
