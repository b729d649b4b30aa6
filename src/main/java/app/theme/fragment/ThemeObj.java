/*
 * Holds a parsed theme list: an error code, a count and an array of ThemeData entries, each with
 * string fields, an install flag and a "new" flag worked out lazily from its date string t.
 */
package app.theme.fragment;

import core.DateUtil;

public class ThemeObj {
    protected int err;
    protected int len;
    public ThemeData[] data;


    public static class ThemeData{

        public String n ;
        public String d ;
        public String k ;
        public String zip ;
        public String t;
        public String cin;
       public boolean installed;
       public String id;
        int newFlag;
        /**
         * Values above 1 are returned as they are; otherwise t is read as yyyy-MM-dd, giving 2 if
         * daysSince is above 0 and 1 if not. A 1 is rechecked on every call.
         */
        public int getNewFlag(){
            if(newFlag>1){
                return  newFlag;
            }else {
                if (DateUtil.daysSince(t,"yyyy-MM-dd") > 0)
                    newFlag = 2;
                else {
                    newFlag = 1;
                }
                return newFlag;
            }
        }
        /**
         * Once set to 2, getNewFlag stops checking the date.
         */
        public void cancelFlag(){
            newFlag=2;
        }
        @Override
        public String toString() {
            return "n:" + n
                    + " d:" + d
                    + " k:" + k
                    + " t:" + t
                    + " cin:" + cin;
        }
    }
}
