package com.zalvono.dsmail.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalvono.dsmail.R;
import com.zalvono.dsmail.fragments.CalendarAgendaFragment;
import com.zalvono.dsmail.fragments.CalendarWizardDialogFragment;
import com.zalvono.dsmail.model.calendar.CalendarPreferenceUtils;

/**
 * The main screen: the mail tab (thread list and thread; one pane on a phone, two on a tablet),
 * the calendar tab, and the drawer of mailboxes and labels.
 */
public class MainActivity extends AppCompatActivity implements CalendarWizardDialogFragment.Callbacks {
    /**
     * Whether the screen is tablet-size; such a screen shows the thread list and the thread side
     * by side.
     */
    public static boolean isTablet;
    public static boolean isTwoColumns;

    private DrawerLayout mDrawerLayout;
    private BottomNavigationView mBottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        isTwoColumns = isTablet;
        setContentView(R.layout.activity_main);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(v -> mDrawerLayout.openDrawer(GravityCompat.START));
        mBottomNavigation = findViewById(R.id.bottom_navigation);
        mBottomNavigation.setOnNavigationItemSelectedListener(item -> showTab(item.getItemId()));
        if (savedInstanceState == null) {
            showTab(R.id.tab_mail);
            if (CalendarPreferenceUtils.isShowCalendarWizard(this)) {
                CalendarWizardDialogFragment.newInstance().show(getSupportFragmentManager(), CalendarWizardDialogFragment.class.getSimpleName());
            }
        }
    }

    private boolean showTab(int tabId) {
        Fragment fragment = null;
        if (tabId == R.id.tab_calendar) {
            fragment = CalendarAgendaFragment.newInstance();
        }
        if (fragment == null) {
            return false;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
        return true;
    }

    @Override
    public void navigateCalendarTab() {
        mBottomNavigation.setSelectedItemId(R.id.tab_calendar);
    }
}
