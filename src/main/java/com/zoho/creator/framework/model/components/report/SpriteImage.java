/*
 * Holds one sprite image string together with where each record's image sits inside it, and builds
 * the JSON request for images not yet fetched. A SpriteImage is built from the sprite string and a
 * list of SpriteImageInfo entries. getImageDataList and getImageData then look up entries by
 * record id, field name and resolution. getSpriteJSON is static and groups
 * ImageHolderForSpriteJSON entries by field link name. Both getImageData and getSpriteJSON cut a
 * dotted field name down to its second segment, so requests and lookups use the same key.
 */
package com.zoho.creator.framework.model.components.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpriteImage {

    private String imageByteArrayString;
    /**
     * Entries that place each image inside the sprite; both lookups scan this list in order.
     */
    private List<SpriteImageInfo> spriteImagesInfo;

    public SpriteImage(String imageByteArrayString, List<SpriteImageInfo> spriteImagesInfo) {
        this.spriteImagesInfo = new ArrayList<>();
        this.imageByteArrayString = imageByteArrayString;
        // The caller's list is kept as given, so later changes to it show up in lookups; it must
        // not be null, since both lookups iterate it.
        this.spriteImagesInfo = spriteImagesInfo;
    }

    public String getSpriteImageString() {
        return imageByteArrayString;
    }

    /**
     * Collects every entry for the record, keeping list order, into a new list that is empty when
     * nothing matches, so callers may change it without touching this sprite.
     */
    public List<SpriteImageInfo> getImageDataList(long recordID) {
        List<SpriteImageInfo> tempSpriteImagesInfo = new ArrayList<>();
        for (SpriteImageInfo spriteImageInfo : spriteImagesInfo) {
            if (spriteImageInfo.getRecordID() == recordID) {
                tempSpriteImagesInfo.add(spriteImageInfo);
            }
        }
        return tempSpriteImagesInfo;
    }

    /**
     * Returns the first entry matching all three keys, or null when none does; fieldName must not
     * be null because contains is called on it.
     */
    public SpriteImageInfo getImageData(long recordID, String fieldName, int resolution) {
        if(fieldName.contains(".")) {
            // split takes a regular expression, so the dot is quoted; only the segment after the
            // first dot is kept, e.g. "sub.photo" becomes "photo" and "a.b.c" becomes "b".
            fieldName = fieldName.split(Pattern.quote("."))[1];
        }
        for (SpriteImageInfo spriteImageInfo : spriteImagesInfo) {
            if (spriteImageInfo.getRecordID() == recordID && spriteImageInfo.getFieldName().equals(fieldName)
                    && spriteImageInfo.getResolution() == resolution) {
                return spriteImageInfo;
            }
        }
        return null;
    }

    /**
     * Builds a JSON array with one object per field link name, each listing "recordID_resolution"
     * strings for holders whose image is not yet found. It returns an empty string for a null
     * list, "[]" for an empty list, an empty string when every holder is already found, and an
     * empty string if the JSON library throws.
     */
    public static String getSpriteJSON(List<ImageHolderForSpriteJSON> imageHolderForSpriteJSONList) {
        if (imageHolderForSpriteJSONList != null) {
            try {
                JSONArray spriteImageJSONArray = new JSONArray();
                if (imageHolderForSpriteJSONList.size() > 0) {
                    Map<String, List<ImageHolderForSpriteJSON>> linkNamewiseMap = new HashMap<>();
                    for (int index = 0; index < imageHolderForSpriteJSONList.size(); index++) {
                        ImageHolderForSpriteJSON imageHolderForSpriteJSON = imageHolderForSpriteJSONList.get(index);
                        // Holders whose image is already found are left out of the request.
                        if(!imageHolderForSpriteJSON.isImageFound) {
                            String imageElementLinkName = imageHolderForSpriteJSON.fieldName;
                            if(imageElementLinkName.contains(".")) {
                                // Same dot rule as getImageData, so a holder for "sub.photo" is
                                // grouped under "photo".
                                imageElementLinkName = imageElementLinkName.split(Pattern.quote("."))[1];
                            }
                            // Holders sharing a link name go into one list and keep their input
                            // order.
                            List<ImageHolderForSpriteJSON> tempList = linkNamewiseMap.get(imageElementLinkName);
                            if (tempList == null) {
                                tempList = new ArrayList<>();
                                tempList.add(imageHolderForSpriteJSON);
                                linkNamewiseMap.put(imageElementLinkName, tempList);
                            } else {
                                tempList.add(imageHolderForSpriteJSON);
                            }
                        }
                    }
                    Set<String> linkNamesSet = linkNamewiseMap.keySet();
                    if (linkNamesSet.size() > 0) {
                        // HashMap key order is unspecified, so the order of link-name objects in
                        // the output can differ between runs.
                        for (String linkName : linkNamesSet) {
                            JSONObject linkNameJSONObject = new JSONObject();
                            JSONArray recidArray = new JSONArray();
                            List<ImageHolderForSpriteJSON> resolutionHolderList = linkNamewiseMap.get(linkName);
                            for (int index = 0; index < resolutionHolderList.size(); index++) {
                                ImageHolderForSpriteJSON imageHolderForSpriteJSON = resolutionHolderList.get(index);
                                // A holder with recordID 101 and resolution "2" gives "101_2"; two
                                // such holders for field photo produce
                                // {"linkname":"photo","recidresmapping":["101_2","102_2"]}.
                                recidArray.put(imageHolderForSpriteJSON.recordID + "_" + imageHolderForSpriteJSON.resolution);
                            }
                            linkNameJSONObject.put("linkname", linkName);
                            linkNameJSONObject.put("recidresmapping", recidArray);
                            spriteImageJSONArray.put(linkNameJSONObject);
                        }
                        return spriteImageJSONArray.toString();
                    } else {
                        // Reached when the list was non-empty but every holder was already found.
                        return "";
                    }

                } else {
                    // Empty input gives "[]", unlike the empty string returned for the null and
                    // all-found cases.
                    return spriteImageJSONArray.toString();
                }

            } catch (JSONException ex) {
                // The error is only printed, and control falls through to the empty-string return.
                ex.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Places one record's image either as a rectangle (x1, y1, width, height) inside the sprite or
     * as a byte range of byteArrayLength bytes starting at imageStartBytePosition, depending on
     * which constructor built it.
     */
    public static class SpriteImageInfo {
        private long recordID = -1;
        private String fieldName = "";
        private int resolution;
        private int x1;
        private int y1;
        private int width;
        private int height;

        private int byteArrayLength = 0;
        /**
         * Stays -1, and byteArrayLength stays 0, when the rectangle constructor is used.
         */
        private int imageStartBytePosition = -1;

        public SpriteImageInfo(long recordID, String fieldName,
                               int resolution, int x1, int y1,
                               int width, int height) {

            this.recordID = recordID;
            this.fieldName = fieldName;
            this.resolution = resolution;
            this.x1 = x1;
            this.y1 = y1;
            this.width = width;
            this.height = height;

        }

        /**
         * Byte-range form; the rectangle fields stay 0.
         */
        public SpriteImageInfo(long recordID, String fieldName,
                               int resolution, int imageStartBytePosition,
                               int byteArrayLength) {

            this.recordID = recordID;
            this.fieldName = fieldName;
            this.resolution = resolution;
            this.imageStartBytePosition = imageStartBytePosition;
            this.byteArrayLength = byteArrayLength;
        }

        public long getRecordID() {
            return recordID;
        }

        public String getFieldName() {
            return fieldName;
        }

        public int getResolution() {
            return resolution;
        }

        public int getX1() {
            return x1;
        }

        public int getY1() {
            return y1;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getByteArrayLength() {
            return byteArrayLength;
        }

        public int getImageStartBytePosition() {
            return imageStartBytePosition;
        }

    }

    /**
     * Plain carrier of identifiers, with public fields; the subform and lookup field names stay
     * null until their setters are called.
     */
    public static class SpriteURLHolder {
        public String baseViewAppOwner;
        public String baseViewAppLinkName;
        public String baseViewLinkName;
        public String baseSubFormFieldName = null;
        public String lookupFieldName = null;
        public SpriteURLHolder(String baseViewAppOwner, String baseViewAppLinkName, String baseViewLinkName) {
            this.baseViewAppOwner = baseViewAppOwner;
            this.baseViewAppLinkName = baseViewAppLinkName;
            this.baseViewLinkName = baseViewLinkName;
        }

        public void setBaseSubFormFieldName(String baseSubFormFieldName) {
            this.baseSubFormFieldName = baseSubFormFieldName;
        }
        public void setLookupFieldName(String lookupFieldName) {
            this.lookupFieldName = lookupFieldName;
        }

    }

    /**
     * One image request candidate; getSpriteJSON reads its protected fields directly. recordID and
     * fieldName have no setter here and keep -1 and the empty string unless code in this package
     * or a subclass sets them.
     */
    public static class ImageHolderForSpriteJSON {
        protected long recordID = -1;
        protected String fieldName = "";
        /**
         * Kept as a string and joined into "recordID_resolution" exactly as stored.
         */
        protected String resolution;
        protected boolean isImageFound = false;
        public ImageHolderForSpriteJSON() {}
        public void setResolution(String resolution){
            this.resolution = resolution;
        }

        public String getFieldName() {
            return fieldName;
        }

        public long getRecordID() {
            return recordID;
        }

        public String getResolution() {
            return resolution;
        }

        public void setIsImageFound(boolean isImageFound) {
            this.isImageFound = isImageFound;
        }

        public boolean isImageFound() {
            return isImageFound;
        }
    }
}
