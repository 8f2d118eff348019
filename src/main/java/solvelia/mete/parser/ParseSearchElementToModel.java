/*
 * Extracts a search result's thumbnail, video address, link and title by searching one element's
 * rendered HTML for marker strings and cutting between them. Only getVideoUrl catches exceptions;
 * in the other getters a failed substring throws to the caller.
 */
package solvelia.mete.parser;

import android.util.Log;

import org.jsoup.nodes.Element;

public class ParseSearchElementToModel {

    private static final String logTag = ParseSearchElementToModel.class.getSimpleName();

    private Element element;

    public ParseSearchElementToModel(Element element){
        this.element = element;
    }

    //----------------------------------------------------------------------------------------------------------------------------

    public String  getThumbnailUrl(){

        String thumbnailUrl = element.toString();
        // The +5 skips the five characters url(' so the text starts at http. The next cut ends one
        // character before the first ), dropping the closing quote.
        thumbnailUrl = thumbnailUrl.substring(thumbnailUrl.indexOf("url('http") +5);
        thumbnailUrl = thumbnailUrl.substring(0,thumbnailUrl.indexOf(")")-1);

        return thumbnailUrl;
    }

    public  String getVideoUrl() {

        String videoUrl = element.select("figure[class=bobi-feed-image postImageWrapper uk-border-rounded]").select("source[type=video/mp4]").toString();
        try {
            // Skips src= and one further character; when no source tag matches, the empty string
            // makes substring throw, and the error is logged while the empty string is returned.
            videoUrl = videoUrl.substring(videoUrl.indexOf("src=") + 5);
            videoUrl = videoUrl.substring(0, videoUrl.length() - 2);
        }catch (Exception e){
            Log.e(logTag, "exception getVideoMonteLink: " + videoUrl);
            e.printStackTrace();
        }
        return videoUrl;
    }

    public  String getMonteLink() {

        String monteLink = element.select("a[href]").toString();
        // href= has five characters, so +6 also skips the opening quote. The path then runs to the
        // next quote and is appended to the site root.
        monteLink = monteLink.substring(monteLink.indexOf("href=") +6);
        monteLink = monteLink.substring(0, monteLink.indexOf("\""));
        monteLink = "https://www.solvelia.org"+monteLink;

        return monteLink;
    }

    public  String getTitle() {

        String title = element.toString();
        // Cuts between title=" and the first " style="; if the style marker comes earlier in the
        // HTML, the end index is smaller and substring throws.
        title = title.substring(title.indexOf("title=\"")+7, title.indexOf("\" style=\""));

        return title;
    }
}
