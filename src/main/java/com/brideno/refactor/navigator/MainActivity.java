/*
 * The launcher activity. It sets the shared context and activity, builds the login form and nav
 * bar handlers, and then loads the app data from the API. When the data arrives, it applies the
 * colours from the app properties, builds one bottom tab button and one root fragment per main
 * tab, and selects the first tab. TabLayoutNavigator holds the tab fragments and
 * FullScreenNavigator holds the screens opened over them. Back presses go through the drawer, then
 * the full-screen screens, then the tab stacks. The nav bar's filter collects the shown tab's
 * videos through its collections and opens a list of those that match the picked tags.
 */
package com.brideno.refactor.navigator;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brideno.core.AboutTab;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.base.DetectForegroundFromBackground;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.LoginHandler;
import com.brideno.helper.SharedPreferences;
import com.brideno.react.CalendarFragment;
import com.brideno.react.RNHostSingleton;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.fragment.SearchScreenFragment;
import com.brideno.refactor.fragment.ShowListVideosFilterFragment;
import com.brideno.refactor.notification.NotificationFullScreen;
import com.brideno.refactor.requestApi.LoginCustomer;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;
import com.brideno.refactor.webview.LVAWebTab;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: loads the app's data from the API, then shows the main tabs in a bottom tab bar,
 * the nav bar of the shown tab, the login overlay, the drawer and the full-screen container.
 */
public class MainActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {
    /**
     * Forwarded every lifecycle call of the activity below, from onCreate to onDestroy.
     */
    private final DetectForegroundFromBackground detectForegroundFromBackground = new DetectForegroundFromBackground();
    private DrawerLayout drawerLayout;
    private LinearLayout tabBar;
    /**
     * Same order as the tab buttons and the roots given to TabLayoutNavigator, so one index names
     * the same tab in all three.
     */
    private final List<Tab> shownMainTabs = new ArrayList<>();
    /**
     * Null until a React screen asks for a manager. The host lifecycle calls below then pass
     * through to it.
     */
    private ReactInstanceManager reactInstanceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // LVAConstants and most helpers read these, so they are set before anything else.
        LVATabUtilities.context = getApplicationContext();
        LVATabUtilities.mainActivity = this;
        super.onCreate(savedInstanceState);
        detectForegroundFromBackground.onCreate();
        // A recreated activity starts with no covered overlay.
        FullScreenNavigator.coveredLoginScreen = false;
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);
        tabBar = findViewById(R.id.tabBar);
        setUpLoginForm();
        setUpNavBar();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Back on the tabs: the overlay that the screens covered comes back if the shown
                // tab still asks for it.
                if (FullScreenNavigator.count() == 0 && FullScreenNavigator.coveredLoginScreen) {
                    FullScreenNavigator.coveredLoginScreen = false;
                    LVAFragment current = TabLayoutNavigator.getCurrentFragment();
                    if (current != null && current.isShowLoginScreen()) {
                        TabLayoutNavigator.showLoginScreen(true);
                    }
                }
            }
        });
        // Data loads asynchronously, so the tabs appear only in onDataLoaded.
        loadData();
    }

    private void loadData() {
        IntegrationVidApp.loadAppData(new IntegrationVidApp.LoadDataListener() {
            @Override
            public void onLoaded() {
                onDataLoaded();
            }

            @Override
            public void onFailed(String message) {
                // The loading text stays on screen and shows the error message instead.
                Log.d("BRIDENO", "loadData failed: " + message);
                ((TextView) findViewById(R.id.loadingText)).setText(message);
            }
        });
    }

    private void onDataLoaded() {
        // The load may finish after the activity was closed, and its views must not be touched
        // then.
        if (isFinishing() || isDestroyed()) return;
        LVATabUtilities.isDoneLoadData = true;
        // The app properties must be ready before login, colours and tab buttons read them.
        GetPropertiesApp.init();
        LoginHandler.launchApp(this);
        findViewById(R.id.loadingText).setVisibility(View.GONE);
        applyColours();
        setUpMainTabs();
    }

    private void applyColours() {
        findViewById(R.id.mainContent).setBackgroundColor(GetPropertiesApp.getColorScheme());
        findViewById(R.id.navBar).setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        ((TextView) findViewById(R.id.navBarTitle)).setTextColor(GetPropertiesApp.getNavBarHighlight());
        ((ImageView) findViewById(R.id.navBarMenu)).setColorFilter(GetPropertiesApp.getNavBarHighlight());
        ((ImageView) findViewById(R.id.navBarFilter)).setColorFilter(GetPropertiesApp.getNavBarHighlight());
        ((ImageView) findViewById(R.id.navBarNotification)).setColorFilter(GetPropertiesApp.getNavBarHighlight());
        ((ImageView) findViewById(R.id.navBarSearch)).setColorFilter(GetPropertiesApp.getNavBarHighlight());
        tabBar.setBackgroundColor(GetPropertiesApp.getBgTabBarColor());
        findViewById(R.id.drawerMenu).setBackgroundColor(GetPropertiesApp.getBackgroundLeftMenu());
        ((TextView) findViewById(R.id.drawerSignIn)).setTextColor(GetPropertiesApp.getColorText());
        findViewById(R.id.loginContainer).setBackgroundColor(GetPropertiesApp.getColorScheme());
        ((TextView) findViewById(R.id.loginTitle)).setTextColor(GetPropertiesApp.getColorText());
        // The email and password fields take the same text and hint colours.
        for (int id : new int[]{R.id.loginEmail, R.id.loginPassword}) {
            ((EditText) findViewById(id)).setTextColor(GetPropertiesApp.getColorText());
            ((EditText) findViewById(id)).setHintTextColor(GetPropertiesApp.getTextNormal());
        }
        findViewById(R.id.loginButton).setBackgroundColor(GetPropertiesApp.getHighlightHEX());
    }

    /**
     * The main tabs (IsMainTab "1") in their order, at most as many as fit along the bottom.
     */
    private List<Tab> getMainTabs() {
        // IntegrationVidApp sets them when the tabs load.
        List<Tab> tabs = LVATabUtilities.mainTabs;
        int max = LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom();
        // With 7 main tabs and a maximum of 5, only the first 5 are shown. The subList is copied
        // into shownMainTabs by the caller.
        return tabs.size() > max ? tabs.subList(0, max) : tabs;
    }

    private void setUpMainTabs() {
        // Cleared first, so calling this again does not add a second set of tabs.
        shownMainTabs.clear();
        shownMainTabs.addAll(getMainTabs());
        List<LVAFragment> roots = new ArrayList<>();
        tabBar.removeAllViews();
        for (int i = 0; i < shownMainTabs.size(); i++) {
            Tab tab = shownMainTabs.get(i);
            roots.add(createRootFragment(tab));
            TextView tabButton = new TextView(this);
            tabButton.setText(tab.getName());
            tabButton.setGravity(Gravity.CENTER);
            tabButton.setTextColor(GetPropertiesApp.getTabBarTintHEX());
            // A width of 0 with weight 1 gives each button an equal share of the bar.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            tabBar.addView(tabButton, params);
            // The loop index is copied into a final local for the click listener.
            final int index = i;
            tabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMainTab(index);
                }
            });
        }
        // The roots are given in button order, so selectMainTab(i) shows tab i's fragment.
        TabLayoutNavigator.attach(getSupportFragmentManager(), R.id.tabContainer, roots);
        if (!shownMainTabs.isEmpty()) {
            // With no main tabs nothing is selected, and the nav bar keeps its default state.
            selectMainTab(0);
        }
    }

    /**
     * The root fragment of a main tab, chosen by its template as FexiableSetupTabItemHandler
     * chooses for sub tabs.
     */
    private LVAFragment createRootFragment(Tab tab) {
        // The checks run in this order, and the first match wins. A tab matched by both its
        // template name and a later flag gets the earlier fragment.
        if (tab.getTemplateName().equals("About") || tab.getTemplateId().equals("4")) {
            return AboutTab.newInstance(tab.getTabId());
        }
        if (tab.getTemplateName().equals("Website") || tab.getTemplateId().equals("5")) {
            return LVAWebTab.newInstance(tab.getTabId());
        }
        if (tab.getTemplateName().equals(LVAConstants.CALENDAR_VIEW)) {
            return CalendarFragment.newInstance(tab.getTabId());
        }
        if (tab.isDetailsDescriptionDropdownAdapter()) {
            return OverviewWorkoutTab.newInstance(tab.getTabId());
        }
        if (tab.isModular()) {
            return ModularTab.newInstance(tab.getTabId());
        }
        // Every tab matching none of the checks above is shown as a collection or video list.
        return CollectionOrVideoTab.newInstance(tab, true, -1);
    }

    public void selectMainTab(int index) {
        TabLayoutNavigator.selectTab(index);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            TextView tabButton = (TextView) tabBar.getChildAt(i);
            // The selected button takes the text colour in bold, and the others take the tab-bar
            // tint in normal weight.
            tabButton.setTextColor(i == index ? GetPropertiesApp.getColorText() : GetPropertiesApp.getTabBarTintHEX());
            tabButton.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
        updateNavBar();
    }

    public Tab getSelectedMainTab() {
        int index = TabLayoutNavigator.getCurrentTab();
        // An index outside the shown tabs, as before any tab is selected, gives null, and the nav
        // bar and filter then do nothing.
        return index >= 0 && index < shownMainTabs.size() ? shownMainTabs.get(index) : null;
    }

    private void updateNavBar() {
        Tab tab = getSelectedMainTab();
        if (tab == null) return;
        String title = tab.getNavBarTitleText();
        ((TextView) findViewById(R.id.navBarTitle)).setText(TextUtils.isEmpty(title) ? tab.getName() : title);
        findViewById(R.id.navBarFilter).setVisibility(tab.displayFilter() ? View.VISIBLE : View.GONE);
        findViewById(R.id.navBarNotification).setVisibility(tab.displayNotification() ? View.VISIBLE : View.GONE);
        findViewById(R.id.navBarSearch).setVisibility(tab.displaySearch() ? View.VISIBLE : View.GONE);
    }

    private void setUpNavBar() {
        findViewById(R.id.navBarMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        findViewById(R.id.navBarNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each nav button opens its screen over the tabs under a fixed tag.
                FullScreenNavigator.open(NotificationFullScreen.newInstance(), "Notification");
            }
        });
        findViewById(R.id.navBarSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenNavigator.open(new SearchScreenFragment(), "Search");
            }
        });
        findViewById(R.id.navBarFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter(getSelectedMainTab());
            }
        });
        findViewById(R.id.drawerSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer's sign-in shows the login overlay over the current tab and closes the
                // drawer.
                TabLayoutNavigator.showLoginScreen(true);
                closeDrawerLayout();
            }
        });
    }

    /**
     * The videos of the tab, its collections' videos included.
     */
    private static void collectVideos(Tab tab, List<Video> videos, List<String> seenTabs) {
        // seenTabs stops the walk when collections refer to each other or to an earlier tab, so a
        // cycle ends instead of recursing forever.
        if (tab == null || seenTabs.contains(tab.getTabId())) return;
        seenTabs.add(tab.getTabId());
        for (TabItem item : tab.getItemList()) {
            Video video = LVATabUtilities.vidAppVideos.get(item.getChildId());
            // An item counts as a video only if its type is "video" and its child id is a loaded
            // video. Any other item is followed as a sub tab, and an unknown id gives null, which
            // the guard above ignores.
            if (video != null && "video".equalsIgnoreCase(item.getType())) {
                // A video reached through two collections is listed once.
                if (!videos.contains(video)) videos.add(video);
            } else {
                collectVideos(LVATabUtilities.vidAppTabs.get(item.getChildId()), videos, seenTabs);
            }
        }
    }

    private static List<String> getTags(Video video) {
        List<String> tags = new ArrayList<>();
        if (TextUtils.isEmpty(video.getTag())) return tags;
        // The tag string is comma separated. "Yoga, Core,," gives [Yoga, Core].
        for (String tag : video.getTag().split(",")) {
            if (!TextUtils.isEmpty(tag.trim())) tags.add(tag.trim());
        }
        return tags;
    }

    /**
     * The ids of the tab's videos that have the picked tags: all of them when
     * ConditionUsingFeature.allowFilterMatchAllTagsSelected(), else any of them.
     */
    public static ArrayList<String> filterVideoIds(Tab tab, List<String> pickedTags) {
        List<Video> videos = new ArrayList<>();
        collectVideos(tab, videos, new ArrayList<String>());
        boolean matchAll = ConditionUsingFeature.allowFilterMatchAllTagsSelected();
        ArrayList<String> ids = new ArrayList<>();
        for (Video video : videos) {
            List<String> tags = getTags(video);
            // With picked tags [Yoga, Core] and video tags [Yoga], match-all rejects the video and
            // match-any accepts it.
            boolean match = matchAll ? tags.containsAll(pickedTags) : !Collections.disjoint(tags, pickedTags);
            // An empty pick yields no ids, because containsAll on an empty list would otherwise
            // accept every video.
            if (match && !pickedTags.isEmpty()) ids.add(video.getVideoId());
        }
        return ids;
    }

    private void showFilter(final Tab tab) {
        if (tab == null) return;
        List<Video> videos = new ArrayList<>();
        collectVideos(tab, videos, new ArrayList<String>());
        // The set removes tags repeated across videos before they are sorted by case-sensitive
        // string order.
        LinkedHashSet<String> allTags = new LinkedHashSet<>();
        for (Video video : videos) {
            allTags.addAll(getTags(video));
        }
        final String[] tags = allTags.toArray(new String[0]);
        Arrays.sort(tags);
        // Kept in step with the dialog's checkboxes through the listener below, and read when
        // Apply is tapped.
        final boolean[] checked = new boolean[tags.length];
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(LVATabUtilities.getLocalizedString(getString(R.string.start_filter_by_tags)));
        if (tags.length == 0) {
            // With no tags in the tab, only a message with OK is shown.
            builder.setMessage(LVATabUtilities.getLocalizedString(getString(R.string.start_no_tags)))
                    .setNegativeButton(R.string.ok, null).show();
            return;
        }
        builder.setMultiChoiceItems(tags, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked[which] = isChecked;
            }
        }).setNegativeButton(R.string.start_cancel, null)
                .setPositiveButton(R.string.start_apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> picked = new ArrayList<>();
                        for (int i = 0; i < tags.length; i++) {
                            if (checked[i]) picked.add(tags[i]);
                        }
                        // Applying with nothing checked only closes the dialog.
                        if (picked.isEmpty()) return;
                        FullScreenNavigator.open(ShowListVideosFilterFragment.newInstance(filterVideoIds(tab, picked)), "ShowListVideosFilter");
                    }
                }).show();
    }

    private void setUpLoginForm() {
        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed and the password is taken as typed.
                String email = ((EditText) findViewById(R.id.loginEmail)).getText().toString().trim();
                String password = ((EditText) findViewById(R.id.loginPassword)).getText().toString();
                final TextView error = findViewById(R.id.loginError);
                error.setVisibility(View.GONE);
                // LoginCustomer reads the email and the password from where they are stored.
                Utilities.saveCustomerEmail(email);
                SharedPreferences.storePassword(MainActivity.this, password);
                LoginCustomer.customerLogin(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        ((EditText) findViewById(R.id.loginPassword)).setText("");
                        updateNavBar();
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        String message = t.getMessage();
                        // The cause's message is appended when it has one, giving for example
                        // "Login failed: timeout".
                        if (t.getCause() != null && !TextUtils.isEmpty(t.getCause().getMessage())) {
                            message = message + ": " + t.getCause().getMessage();
                        }
                        error.setText(message);
                        error.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    public void closeDrawerLayout() {
        if (drawerLayout != null) {
            // The drawer closes at once, without animation.
            drawerLayout.closeDrawer(Gravity.START, false);
        }
    }

    public ReactInstanceManager getCurrentReactInstanceManager() {
        // RNHostSingleton replaces a destroyed manager; the field keeps it for resume, pause and destroy.
        reactInstanceManager = RNHostSingleton.getInstance(getApplication()).getAndCreateReactInstanceManager();
        return reactInstanceManager;
    }

    public void invokeDefaultOnBackPressed() {
        // The React host calls this when a React screen does not handle back itself.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first. Next, the top full-screen screen may handle it or be
        // popped. After that, the current tab fragment and the tab's stack get it, and only then
        // does the activity's default back run.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawerLayout();
            return;
        }
        Fragment fullScreen = FullScreenNavigator.getCurrentFragment();
        if (fullScreen != null) {
            if (fullScreen instanceof LVAFragment && ((LVAFragment) fullScreen).onBackPressed()) {
                return;
            }
            if (FullScreenNavigator.back()) {
                return;
            }
        }
        LVAFragment current = TabLayoutNavigator.getCurrentFragment();
        if (current != null && current.onBackPressed()) {
            return;
        }
        if (TabLayoutNavigator.back()) {
            return;
        }
        invokeDefaultOnBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        detectForegroundFromBackground.onResume();
        // A manager exists only after a React screen asked for one, so these calls are skipped
        // until then.
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        detectForegroundFromBackground.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        detectForegroundFromBackground.onStop();
    }

    @Override
    protected void onDestroy() {
        detectForegroundFromBackground.onDestroy();
        // Releases the tab navigator's hold on this activity's fragment manager before the
        // activity goes away.
        TabLayoutNavigator.detach();
        if (reactInstanceManager != null) {
            // The manager is destroyed with the activity, and the field is cleared so later
            // lifecycle calls skip it.
            reactInstanceManager.destroy();
            reactInstanceManager = null;
        }
        super.onDestroy();
    }
}
