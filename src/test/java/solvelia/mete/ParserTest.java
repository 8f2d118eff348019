/*
 * Checks the two HTML parsers against small fragments built in the test itself: post() wraps
 * markup in a div whose data-id sits where the tab pages put it, first() picks the element the
 * parser is given, and each getter's result is compared with the expected string or number.
 * Besides full posts and search results, it covers the fallbacks for missing parts (empty strings,
 * a zero count) and two inputs that make a getter throw StringIndexOutOfBoundsException to the
 * caller.
 */
package solvelia.mete;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solvelia.mete.constant.BobiConstant;
import solvelia.mete.parser.ParseMainElementToModel;
import solvelia.mete.parser.ParseSearchElementToModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The parsers' rules and fallbacks, on HTML made here. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    /**
     * Opening tag of the media wrapper, with the same classes StubSite puts around every post's
     * image or video, so both parsers see the markup the site sends.
     */
    private static final String FIGURE = "<figure class=\"bobi-feed-image postImageWrapper uk-border-rounded\">";

    /**
     * Jsoup's first() gives null when css matches nothing, so the selector must match the fragment
     * built here.
     */
    private static Element first(String html, String css) {
        return Jsoup.parse(html).select(css).first();
    }

    private static ParseMainElementToModel post(String inner) {
        // The id abc123 sits at characters 14 to 19 of this HTML, the same place where StubSite's
        // feedItem puts a post's id.
        return new ParseMainElementToModel(first("<div data-id=\"abc123\" class=\"item\">" + inner + "</div>", "div.item"));
    }

    @Test
    public void mainParserReadsEachFieldOfAnImagePost() {
        ParseMainElementToModel parser = post("<div class=\"bobi-feed-headline uk-grid uk-grid-small\">Ba\u015fl\u0131k</div>"
                + FIGURE + "<img src=\"http://h/i/abc123.jpg\" style=\"width: 1px\"></figure>"
                + "<div class=\"uk-thumbnail-caption uk-text-small\">mete</div>"
                + "<input id=\"userid\" value=\"42\"><span class=\"commentCount\">17</span>");
        assertEquals("http://h/i/abc123.jpg", parser.getImageUrl());
        assertEquals("", parser.getVideoUrl());
        assertEquals("Ba\u015fl\u0131k", parser.getHeadline());
        assertEquals("mete", parser.getCaption());
        // The owner link is the site address followed by the caption text, here mete.
        assertEquals("https://www.solvelia.org/mete", parser.getOwnerLink());
        // The avatar is avatarUrl, then the userid input's value 42, then .jpg.
        assertEquals(BobiConstant.avatarUrl + "42.jpg", parser.getOwnerAvatar());
        assertEquals(17, parser.getCommentCount());
        // Built from the data-id, so abc123 gives .../monte/m--abc123.
        assertEquals("https://www.solvelia.org/monte/m--abc123", parser.getMonteLink());
    }

    @Test
    public void mainParserFallsBackWhenPartsAreMissing() {
        ParseMainElementToModel video = post(FIGURE + "<video><source type=\"video/mp4\" src=\"http://h/v/a.mp4\"></video></figure>"
                + "<span class=\"commentCount\">bir</span>");
        assertEquals("http://h/v/a.mp4", video.getVideoUrl());
        // With no img, the image address is the video's with .jpg in place of .mp4, so a.mp4 gives
        // a.jpg.
        assertEquals("http://h/v/a.jpg", video.getImageUrl());
        // A count that is not a number, bir, reads as 0, and with no userid input the avatar is
        // empty.
        assertEquals(0, video.getCommentCount());
        assertEquals("", video.getOwnerAvatar());

        ParseMainElementToModel empty = post("");
        assertEquals("", empty.getImageUrl());
        assertEquals("", empty.getHeadline());
        assertEquals(0, empty.getCommentCount());

        try {
            // The 11-character <p>kisa</p> ends before the characters where post() puts an id, and
            // the test expects the getter to throw.
            new ParseMainElementToModel(first("<p>kisa</p>", "p")).getMonteLink();
            fail("an element shorter than its id is an error to the caller");
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void searchParserReadsResultsAndThrowsOnMissingMarkers() {
        String link = "<a class=\"r\" href=\"/monte/m--abc123\" title=\"Kedi\" style=\"background: url('http://h/t.jpg')\">";
        ParseSearchElementToModel image = new ParseSearchElementToModel(first(link + "</a>", "a.r"));
        // Read from the url('...') inside the style attribute.
        assertEquals("http://h/t.jpg", image.getThumbnailUrl());
        assertEquals("Kedi", image.getTitle());
        // The href /monte/m--abc123 is appended to the site's address.
        assertEquals("https://www.solvelia.org/monte/m--abc123", image.getMonteLink());
        assertEquals("", image.getVideoUrl());

        ParseSearchElementToModel video = new ParseSearchElementToModel(first(link + FIGURE
                + "<video><source type=\"video/mp4\" src=\"http://h/v.mp4\"></video></figure></a>", "a.r"));
        assertEquals("http://h/v.mp4", video.getVideoUrl());

        try {
            // This anchor has no title attribute, and the test expects the getter to throw.
            new ParseSearchElementToModel(first("<a class=\"r\" href=\"/m\">x</a>", "a.r")).getTitle();
            fail("a result without its title is an error to the caller");
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }
}
