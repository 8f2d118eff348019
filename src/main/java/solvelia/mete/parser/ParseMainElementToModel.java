/*
 * Pulls the fields of one feed post out of the jsoup Element passed to the constructor. Most
 * getters select child tags by an exact class attribute and then cut text out of the tag's
 * rendered HTML using fixed offsets or marker strings. Every getter except getMonteLink catches
 * its own exceptions and returns an empty string or zero. getImageUrl uses getVideoUrl as its
 * fallback, and getMonteLink stores the id it cuts into monteId.
 */
package solvelia.mete.parser;

import android.util.Log;

import solvelia.mete.constant.BobiConstant;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ParseMainElementToModel {

    private static final String logTag = ParseMainElementToModel.class.getSimpleName();

    private Element element;

    /**
     * Written only by getMonteLink, which puts the six characters it cuts from the element's HTML
     * here.
     */
    private String monteId;

    public ParseMainElementToModel(Element element){
        this.element = element;
    }

//----------------------------------------------------------------------------------------------------------------------------

    /**
     * Cuts the image url out of the img tag; falls back to the video url with a .jpg extension.
     * */
    public  String getImageUrl() {
        String media = "";
        try{

            // jsoup's [class=...] compares the whole attribute value, so a figure whose class list
            // differs in order or content is not found, and toString then gives an empty string.
            String imageTag = element.select("figure[class=bobi-feed-image postImageWrapper uk-border-rounded]").select("img").toString();
            // Drops the first ten characters of the img tag text and stops before the quote that
            // precedes style=. A missing marker or an empty string makes substring throw, which
            // sends control to the video fallback.
            String imageUrl = imageTag.substring(10, imageTag.indexOf("\" style="));
            media = imageUrl;

        } catch (Exception e) {

            e.printStackTrace();
         try {
             String videoUrl = getVideoUrl();
             // Reuses the video address with .mp4 swapped for .jpg; if getVideoUrl returned an
             // empty string, the result stays empty.
             media = videoUrl.replace(".mp4", ".jpg");
         }catch (Exception e1){
             e1.printStackTrace();
         }
        }
        return media;
    }

    public  String getVideoUrl() {

         String videoUrl = "";
         try{

             videoUrl = element.select("figure[class=bobi-feed-image postImageWrapper uk-border-rounded]").select("source[type=video/mp4]").toString();

         } catch (Exception e) {

             e.printStackTrace();
         }

        try {
            // Skips the four characters of src= and the one after it. With no matching source tag
            // the string is empty, so substring(4) throws, the handler ignores it and an empty
            // string is returned.
            videoUrl = videoUrl.substring(videoUrl.indexOf("src=") + 5);
            // Drops the last two characters of what remains of the tag text.
            videoUrl = videoUrl.substring(0, videoUrl.length() - 2);
        }catch (Exception e){

        }

     return videoUrl;

    }

    public String getHeadline(){

        String headline = "";
        try{
            headline = element.select("div[class=bobi-feed-headline uk-grid uk-grid-small]").text();
        }catch (Exception e){
            e.printStackTrace();
        }
        return headline;
    }

    public  String getCaption() {


        String caption = "";
        try{

            caption  = element.select("div[class=uk-thumbnail-caption uk-text-small]").text();

        } catch (Exception e) {

            e.printStackTrace();
        }
        return caption;
    }

    public  String getMonteLink() {

            String monteLink = "";
            // Takes characters 14 to 19 of the element's HTML as the id; this line sits outside
            // the try, so an element shorter than twenty characters throws to the caller.
            monteId = element.toString().substring(14, 20);
            try{
                monteLink = "https://www.solvelia.org/monte/m--" + monteId;

            } catch (Exception e) {

                e.printStackTrace();
            }
            return monteLink;
    }

    public  String getOwnerLink() {


        String ownerLink = "";
        try{

            Elements elem = element.select("div[class=uk-thumbnail-caption uk-text-small]");

            Log.i(logTag, "getOwnerLink: " + "https://www.solvelia.org/"+elem.text());

            // The path is the caption text, so the link equals the site root plus whatever
            // getCaption returns.
            ownerLink = "https://www.solvelia.org/"+elem.text();

        } catch (Exception e) {

            e.printStackTrace();
        }
        return ownerLink;
    }

    public  String getOwnerAvatar() {

        String ownerAvatar = "";
        try{

            String userId = element.select("input[id=userid]").toString();
            // Starts seven characters after the start of value=, one past its six letters, and
            // ends one before the first >. If that > comes before value=, substring throws and the
            // avatar stays empty.
            userId = userId.substring(userId.indexOf("value=") + 7, userId.indexOf(">") - 1);

            ownerAvatar = BobiConstant.avatarUrl+userId+".jpg";
            Log.i(logTag, "getMonteOwnerAvatar " + ownerAvatar);


        } catch (Exception e) {

            e.printStackTrace();
        }
        return ownerAvatar;
    }

    public int getCommentCount() {

        int balonCount = 0;
        try {

            Elements elements = element.select("span[class=commentCount]");

            Log.i(logTag, "getBalonCount: " + elements);

            // parseInt fails on empty text, when no span matches, or on several spans joined by
            // spaces; the count then stays 0.
            balonCount = Integer.parseInt(elements.text());

        } catch (Exception e) {

            e.printStackTrace();
        }

        return balonCount;
    }


}
