/*
 * Sets up the toolbar, the bottom navigation and the drawer, and swaps the main container between
 * a MailFragment tagged "mail" and a calendar agenda as tabs are chosen. Drawer choices come back
 * through DrawerFragment.Callbacks. A data source opens in the mail fragment, switching to the
 * mail tab first if needed. Settings opens SettingsActivity, and sign-out logs out before
 * restarting at EmptyGuardActivity. The public static isTablet and isTwoColumns flags are
 * refreshed from resources in every onCreate.
 */
package com.zalvono.dsmail.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalvono.dsmail.App;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.fragments.DrawerFragment;
import com.zalvono.dsmail.fragments.MailFragment;
import com.zalvono.dsmail.model.data.DataSourceInfo;
import com.zalvono.lib.webapi.work.handler.SimpleWorkStatusHandler;
import com.zalvono.dsmail.fragments.CalendarAgendaFragment;
import com.zalvono.dsmail.fragments.CalendarWizardDialogFragment;
import com.zalvono.dsmail.model.calendar.CalendarPreferenceUtils;

/**
 * The main screen: the mail tab (thread list and thread; one pane on a phone, two on a tablet),
 * the calendar tab, and the drawer of mailboxes and labels.
 */
public class MainActivity extends AppCompatActivity implements DrawerFragment.Callbacks, CalendarWizardDialogFragment.Callbacks {
    /**
     * Whether the screen is tablet-size; such a screen shows the thread list and the thread side
     * by side.
     */
    public static boolean isTablet;
    /**
     * Whether the mail tab uses two panes; onCreate always sets it equal to isTablet.
     */
    public static boolean isTwoColumns;

    private static final String TAG_MAIL = "mail";

    private DrawerLayout mDrawerLayout;
    private BottomNavigationView mBottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from a resource boolean, so it follows the screen's resource qualifiers and is
        // refreshed on each recreation.
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        isTwoColumns = isTablet;
        setContentView(R.layout.activity_main);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(v -> mDrawerLayout.openDrawer(GravityCompat.START));
        mBottomNavigation = findViewById(R.id.bottom_navigation);
        mBottomNavigation.setOnNavigationItemSelectedListener(item -> showTab(item.getItemId()));
        // On recreation the fragment manager restores the tab, the drawer and the wizard dialog,
        // so they are only added on first creation.
        if (savedInstanceState == null) {
            showTab(R.id.tab_mail);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.drawer_container, DrawerFragment.newInstance())
                    .commit();
            if (CalendarPreferenceUtils.isShowCalendarWizard(this)) {
                CalendarWizardDialogFragment.newInstance().show(getSupportFragmentManager(), CalendarWizardDialogFragment.class.getSimpleName());
            }
        }
    }

    private boolean showTab(int tabId) {
        Fragment fragment = null;
        // Stays null for the calendar tab, so getMailFragment returns null while the calendar is
        // shown.
        String tag = null;
        if (tabId == R.id.tab_mail) {
            fragment = MailFragment.newInstance();
            tag = TAG_MAIL;
        } else if (tabId == R.id.tab_calendar) {
            fragment = CalendarAgendaFragment.newInstance();
            ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.tab_calendar);
        }
        if (fragment == null) {
            // Returning false tells the bottom navigation not to select an unknown item.
            return false;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, tag).commitNow();
        return true;
    }

    private MailFragment getMailFragment() {
        return (MailFragment) getSupportFragmentManager().findFragmentByTag(TAG_MAIL);
    }

    @Override
    public void navigateCalendarTab() {
        mBottomNavigation.setSelectedItemId(R.id.tab_calendar);
    }

    @Override
    public void onDataSourceSelected(DataSourceInfo dataSourceInfo, CharSequence title) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // Selecting the mail tab runs showTab, and its commitNow makes the new MailFragment
        // findable before the next line runs.
        if (getMailFragment() == null) {
            mBottomNavigation.setSelectedItemId(R.id.tab_mail);
        }
        getMailFragment().openDataSource(dataSourceInfo, title);
    }

    @Override
    public void onSettingsSelected() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        SettingsActivity.start(this);
    }

    /**
     * Signs out, then goes back to the sign-in screen through the app's start.
     */
    @Override
    public void onSignOutSelected() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        App.getInstance().getTopManagerComponent().loginManager().logout(new SimpleWorkStatusHandler<Object>() {
            @Override
            public void onPostFinally() {
                // Runs in onPostFinally, so the app returns to the start whether logout succeeded
                // or failed; the flags clear every activity of the task.
                Intent intent = new Intent(MainActivity.this, EmptyGuardActivity.class)
                        .putExtra("logout", "logout")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back first and is only closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        MailFragment mailFragment = getMailFragment();
        // handleBack returns true when the mail fragment consumed Back itself.
        if (mailFragment != null && mailFragment.handleBack()) {
            return;
        }
        super.onBackPressed();
    }
}
