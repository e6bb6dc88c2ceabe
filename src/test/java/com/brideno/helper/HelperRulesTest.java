/*
 * Checks helper rules that read the shared static configuration in LVATabUtilities: appProperties,
 * appBasicInfo, dataSource, and the tab and video maps. These rules are Helper.removeInValidTab's
 * filtering, the ConditionUsingFeature switches, GetPropertiesApp colours and labels, FontHandler
 * styling, and the HTML that EditContentHtmlSpannableString builds. Every test writes to that
 * static state, so setUp and tearDown both restore it and recompute GetPropertiesApp from it. Some
 * getters read a property on each call, while the colour scheme is read only by init, which is why
 * one test calls init again after changing it.
 */
package com.brideno.helper;

import static com.brideno.core.CoreTestState.item;
import static com.brideno.core.CoreTestState.tab;
import static com.brideno.core.CoreTestState.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import com.brideno.core.CoreTestState;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.TabItem;
import com.brideno.refactor.font.CustomizedFont;
import com.brideno.refactor.font.FontHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Helper.removeInValidTab, the feature switches, GetPropertiesApp, FontHandler and the description HTML. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Before
    public void setUp() {
        // The reset must come before init because init reads the restored properties. The same
        // pair in tearDown keeps this class's values from reaching later tests.
        CoreTestState.reset();
        GetPropertiesApp.init();
    }

    @After
    public void tearDown() {
        CoreTestState.reset();
        GetPropertiesApp.init();
    }

    @Test
    public void removeInValidTabKeepsPublishedItemsCarouselsAndSectionHeaders() {
        tab("tabOk");
        // tab() and video() register entries in the shared maps. setPublished(false) marks the
        // ones that the filter should drop.
        tab("tabHidden").setPublished(false);
        video("videoOk");
        video("videoHidden").setPublished(false);
        TabItem carousel = item("feature", "featuredMediaTab", "5");
        carousel.setPivotShareCarousel(true);
        List<TabItem> items = Arrays.asList(item("collection", "tabOk", "1"), item("collection", "tabHidden", "2"),
                item("video", "videoOk", "3"), item("video", "videoHidden", "4"), carousel,
                item("sectionheader", "sectionHeaderLatestVideos", "6"), item("video", "gone", "7"));

        List<String> kept = new ArrayList<>();
        for (TabItem item : Helper.removeInValidTab(items)) kept.add(item.getChildId());
        // Seven items go in and four come out, in their original order. The unpublished tab and
        // video are dropped, along with the item pointing at "gone". The carousel is kept because
        // it is flagged as a pivot-share carousel, and the section header is kept too.
        assertEquals(Arrays.asList("tabOk", "videoOk", "featuredMediaTab", "sectionHeaderLatestVideos"), kept);

        LVATabUtilities.dataSource = "Pivotshare";
        // With the "Pivotshare" data source the same list keeps six of its seven items, so the
        // filter depends on the data source.
        assertEquals(6, Helper.removeInValidTab(items).size());
    }

    @Test
    public void featureSwitchesFollowTheirPropertiesAndDataSource() {
        // With no HideSidebarWatchlist property the watchlist icon shows, and the value "1" hides
        // it.
        assertTrue(ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen());
        LVATabUtilities.appProperties.put("HideSidebarWatchlist", "1");
        assertFalse(ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen());
        LVATabUtilities.appProperties.put("HideSidebarProfile", "0");
        LVATabUtilities.dataSource = "Pivotshare";
        // Under "Pivotshare" the favourite icon is hidden. The profile icon shows because
        // HideSidebarProfile is "0", and Mux is set up.
        assertFalse(ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen());
        assertTrue(ConditionUsingFeature.isShowProfileIconInSideDetailVideoScreen());
        assertTrue(ConditionUsingFeature.isSetupMux());

        assertTrue(ConditionUsingFeature.isDisplayAudioTabInsideBrowseFragment());
        assertFalse(ConditionUsingFeature.isDisplayButtonsBellowImage());
        assertFalse(ConditionUsingFeature.allowResetPassword());

        // allowOnBoardScreen changes state when called: the first call returns true and a second
        // call in the same state returns false, so the order of these two asserts matters.
        assertTrue(ConditionUsingFeature.allowOnBoardScreen());
        assertFalse(ConditionUsingFeature.allowOnBoardScreen());

        LVATabUtilities.appProperties.put("ShowTermsBeforePurchase", "1");
        // The terms screen is allowed when ShowTermsBeforePurchase is "1", but only until an
        // access token is saved.
        assertTrue(ConditionUsingFeature.allowUseTermsScreen());
        SharedPreferences.saveAccessToken("token");
        assertFalse(ConditionUsingFeature.allowUseTermsScreen());
    }

    @Test
    public void colorsComeFromPropertiesAndFallBackToTheThemeDefaults() {
        // The default light scheme gives #FEFEFE. Setting ColorScheme to "Dark" changes the result
        // to #141414 only after init runs again.
        assertEquals(Color.parseColor("#FEFEFE"), GetPropertiesApp.getBackgroundHex());
        LVATabUtilities.appProperties.put("ColorScheme", "Dark");
        GetPropertiesApp.init();
        assertEquals(Color.parseColor("#141414"), GetPropertiesApp.getBackgroundHex());
        // BackgroundHEX is given without '#' and overrides the scheme without another init, so it
        // is read on each call.
        LVATabUtilities.appProperties.put("BackgroundHEX", "112233");
        assertEquals(Color.parseColor("#112233"), GetPropertiesApp.getBackgroundHex());
        LVATabUtilities.appProperties.put("PrimaryItemHEX", "not-a-colour");
        // An unparsable PrimaryItemHEX falls back to #FEFEFE instead of throwing.
        assertEquals(Color.parseColor("#FEFEFE"), GetPropertiesApp.getPrimaryItemHEX());
        assertEquals(0, GetPropertiesApp.getHighlightHEX());
        // -1 is the int value of opaque white (0xFFFFFFFF). It is the nav bar background when
        // nothing is set.
        assertEquals(-1, GetPropertiesApp.getBackgroundNavBar());
        LVATabUtilities.appProperties.put("NavBarTitleHEX", "FFFFFF");
        // getNavBarHighlight still returns -1 after NavBarTitleHEX is set to FFFFFF, the same
        // white.
        assertEquals(-1, GetPropertiesApp.getNavBarHighlight());
    }

    @Test
    public void labelsUseTheCustomPropertyElseTheStringResource() {
        // Without CustomFavoritesLabel the label comes from the string resource "Favourites".
        assertEquals("Favourites", GetPropertiesApp.getFavoritesLabel());
        LVATabUtilities.appProperties.put("CustomFavoritesLabel", "Loved");
        assertEquals("Loved", GetPropertiesApp.getFavoritesLabel());
        assertEquals("https://help.example/user-faq/", GetPropertiesApp.getUrlFags());
        // The language is read from appBasicInfo, not appProperties, and the value is lowercase
        // "japanese".
        LVATabUtilities.appBasicInfo.put("Language", "japanese");
        assertTrue(GetPropertiesApp.isJapaneseLanguage());
        LVATabUtilities.appProperties.put("MinimumRequiredAndroidAppVersion", "2.10");
        // "2.10" is parsed as the float 2.1. The version is therefore a decimal number, not a
        // minor version of 10.
        assertEquals(2.1f, GetPropertiesApp.getMinimumRequiredAppVersion(), 0.0001f);
    }

    @Test
    public void fontHandlerSetsTheStyleTypefaceAndSize() {
        TextView header = new TextView(LVATabUtilities.context);
        // Style 0 gives a 30 sp header in the header font. The size is divided by scaledDensity so
        // the check is in sp.
        FontHandler.setupFont(header, 0);
        assertEquals(30f, header.getTextSize() / LVATabUtilities.context.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertNotNull(CustomizedFont.getHeaderFont());
        assertEquals(CustomizedFont.getHeaderFont(), header.getTypeface());

        TextView other = new TextView(LVATabUtilities.context);
        float size = other.getTextSize();
        // Style 13 keeps the TextView's own size but still sets a typeface.
        FontHandler.setupFont(other, 13);
        assertEquals(size, other.getTextSize(), 0.01f);
        assertNotNull(other.getTypeface());

        // The body font path defaults to "DejaVuSans.ttf", and the BodyFont property replaces it.
        assertEquals("DejaVuSans.ttf", FontHandler.getStringPathBody1());
        LVATabUtilities.appProperties.put("BodyFont", "Custom.ttf");
        assertEquals("Custom.ttf", FontHandler.getStringPathBody1());
    }

    @Test
    public void descriptionHtmlGivesEveryIframeAndTheFirstImageTheDeviceWidth() {
        // The two-argument finalHtml adds width="360" right after each "<iframe", even one that
        // already has a width, which leaves two width attributes. The image gets the same width.
        String html = EditContentHtmlSpannableString.finalHtml(
                "<iframe src='a'></iframe><p>text</p><iframe width=\"854\" src='b'></iframe><img src='c'>", 360).toString();
        assertEquals("<iframe width=\"360\" src='a'></iframe><p>text</p><iframe width=\"360\" width=\"854\" src='b'></iframe>"
                + "<img width=\"360\" src='c'>", html);

        // The three-argument form wraps the body in a page that loads the font from the app's
        // asset fonts folder and sets the size in px, for example 16 becomes "font-size: 16px; ".
        String page = EditContentHtmlSpannableString.finalHtml("<p>x</p>", "DejaVuSans.ttf", 16).toString();
        assertTrue(page.contains("file:///android_asset/fonts/DejaVuSans.ttf"));
        assertTrue(page.contains("<p>x</p>"));
        assertTrue(page.contains("font-size: 16px; "));
    }
}
