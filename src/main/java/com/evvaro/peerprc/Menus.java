/*
 * Registers the drawer's item-selection handler for screens that use the general menu. It routes
 * each tap by menu item id in the same way as MenuUnactivated, with the same set of cases. Screen
 * entries launch an activity, close the drawer and finish the current screen, which requires the
 * passed context to be an Activity. Register, Info and Exit show dialogs instead, and only a
 * confirmed Exit finishes the screen, after possibly rewriting the stored exam mode. One
 * DatabaseHelper is created per construction and captured by the listener.
 */
package com.evvaro.peerprc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public class Menus {
    /**
     * Constructing the object is the whole effect, because NavigationView holds one listener and
     * this call sets it, replacing any earlier one.
     */
    public Menus(NavigationView navigationView, final Context context, final DrawerLayout mDrawerLayout, final Activity activity) {
        DatabaseHelper databaseHelper;
        databaseHelper = new DatabaseHelper(context);
        // The anonymous listener captures context, mDrawerLayout, activity and databaseHelper,
        // which is why the parameters are final and the helper is never reassigned.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // An id with no matching case falls out of the switch with nothing done.
                        switch (menuItem.getItemId()) {
                            case R.id.nav_home:
                                // Handle 'Home' item click
                                Intent intent = new Intent(context, MainActivity.class);
                                // The next screen is started before finish(), so this screen
                                // leaves the back stack and Back from the new one skips it. The
                                // cast fails with ClassCastException for a non-activity context.
                                context.startActivity(intent);
                                // set item as selected to persist highlight
                                menuItem.setChecked(true);
                                // close drawer when item is tapped
                                mDrawerLayout.closeDrawers();
                                ((Activity) context).finish();
                                break;
                            case R.id.nav_history:
                                // Handle 'History' item click
                                intent = new Intent(context, HistoryActivity.class);
                                // Stored as a boolean false, so it is visible only through
                                // getBooleanExtra on the receiving side.
                                intent.putExtra("tabIndex", false);
                                context.startActivity(intent);
                                ((Activity) context).finish();
                                // set item as selected to persist highlight
                                menuItem.setChecked(true);
                                // close drawer when item is tapped
                                mDrawerLayout.closeDrawers();
                                break;
                            case R.id.nav_search:
                                // Handle 'Search' item click
                                intent = new Intent(context, SearchActivity.class);
                                // Same launch, check, close and finish steps as the Home case.
                                context.startActivity(intent);
                                // set item as selected to persist highlight
                                menuItem.setChecked(true);
                                // close drawer when item is tapped
                                mDrawerLayout.closeDrawers();
                                ((Activity) context).finish();
                                break;
                            case R.id.nav_setting:
                                // Handle 'Settings' item click
                                intent = new Intent(context, SettingsActivity.class);
                                // This entry finishes the screen without calling setChecked,
                                // unlike its neighbours.
                                context.startActivity(intent);
                                // close drawer when item is tapped
                                mDrawerLayout.closeDrawers();
                                ((Activity) context).finish();
                                break;
                            case R.id.nav_activate:
                                // Handle 'Activate' item click
                                intent = new Intent(context, ActivateAppActivity.class);
                                // Starts the activation screen, then closes the drawer and
                                // finishes as the other screen entries do.
                                context.startActivity(intent);
                                // set item as selected to persist highlight
                                menuItem.setChecked(true);
                                // close drawer when item is tapped
                                mDrawerLayout.closeDrawers();
                                ((Activity) context).finish();
                                break;
                            case R.id.nav_register:
                                // Handle 'Register' item click
                                FragmentManager fragmentManager = activity.getFragmentManager();
                                MyDialogFragment myDialogFragment = new MyDialogFragment();
                                myDialogFragment.show(fragmentManager, "Registration Form");
                                // close drawer when item is tapped
                                mDrawerLayout.closeDrawers();

                                break;

                            case R.id.nav_info:
                                // Handle 'Info' item click
                                AlertDialog.Builder infoDialog = new AlertDialog.Builder(context);
                                infoDialog.setTitle("About " + context.getString(R.string.app_title));
                                // Scrolling container for the long about text, sized to fill the
                                // dialog's content area.
                                ScrollView scrollView = new ScrollView(activity);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                scrollView.setPadding(20,10, 10, 20);
                                scrollView.setLayoutParams(params);
                                // Queries COL_EXPIRED with the condition 1=1, which filters out no
                                // rows, but the value is not stored and the text below does not
                                // depend on it.
                                databaseHelper.selectValueWhere("user_tbl", "COL_EXPIRED", "1=1");
                                TextView textView = new TextView(context);
                                // The body is the version line and the app's about_us string
                                // followed by a fixed release-notes text.
                                textView.setText("App Version : 41.0 \n\n" + context.getString(R.string.about_us) + "\n\nWhats New?\n- Fixed bug on after submission and auto-activate app \n\nVersion 39.0\n- Changed Target API Level to 33\n\nVersion 38.0\n- Fixed longer loading upon app opening\n\nVersion 37.0\n- Updated rationalizations\n\nVersion 35.0\n- Can create new preboard without finishing all subjects\n- Added voucher code field\n- Added notification upon app launching when a new app version is available\n\nVersion 34.0\n- Fix bug\n\nVersion 33.0\n- New set of questions\n- Fixed incomplete reloading of new questions\n\nVersion 32.0\n- New set of questions\n\nVersion 31.0\n- New set of questions\n- Added notice on Preboard\n\nVersion 30.0\n- New set of questions.\n\nVersion 29.0\n- Fixed bug in Session using Practice Mode when clicking back button\n\nVersion 27.0\n- Fixed bug in Session using Practice Mode\n\nVersion 26.0\n- Made Pre-Board Subject based\n- Made Pre-Board's preview 15 mins. longer");
                                textView.setPadding(20,10,20,10);
                                textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                                scrollView.addView(textView);

                                infoDialog.setView(scrollView);
                                infoDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog = infoDialog.create();
                                // The dialog's buttons exist only after show(), so every getButton
                                // call in this branch has to come after this line.
                                alertDialog.show();
                                alertDialog.setInverseBackgroundForced(true);
                                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                // The cast relies on the button bar laying its buttons out with
                                // LinearLayout.LayoutParams. Gravity CENTER then puts the lone OK
                                // button in the middle.
                                LinearLayout.LayoutParams neutralBtnLP = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
                                neutralBtnLP.gravity = Gravity.CENTER;
                                btnPositive.setLayoutParams(neutralBtnLP);

                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.black));
                                // close drawer when item is tapped
                                mDrawerLayout.closeDrawers();
                                break;
                            case R.id.nav_logout:
                                // Handle 'Exit' item click
                                AlertDialog.Builder logoutDialog = new AlertDialog.Builder(context);
                                logoutDialog.setMessage("Are you sure you want to exit?");
                                // Confirming exit turns a stored Pre-Board Mode into Scan Mode and
                                // then finishes the activity. Any other stored mode is kept.
                                logoutDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        DatabaseHelper databaseHelper = new DatabaseHelper(context);
                                        // A new helper is opened inside the click handler. The
                                        // value read must be non-null, because equals is called on
                                        // it.
                                        String examMode = databaseHelper.selectValue(1, "setting_tbl", "exam_mode");
                                        if(examMode.equals("Pre-Board Mode")){
                                            databaseHelper.execQuery("UPDATE setting_tbl SET exam_mode ='Scan Mode'");
                                        }
                                        ((Activity) context).finish();
                                    }
                                });

                                // Tapping No still closes the dialog, because AlertDialog buttons
                                // dismiss it by default.
                                logoutDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // cancelled
                                    }
                                });
                                AlertDialog alertLogoutDialog = logoutDialog.create();
                                alertLogoutDialog.show();

                                Button nbuttonYesLogout;
                                // Fetched after show(), when the button exists, and then coloured
                                // black like the No button below.
                                nbuttonYesLogout = alertLogoutDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                nbuttonYesLogout.setTextColor(ContextCompat.getColor(context, R.color.black));

                                Button nbuttonNoLogout;
                                nbuttonNoLogout = alertLogoutDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                nbuttonNoLogout.setTextColor(ContextCompat.getColor(context, R.color.black));
                                break;
                        }

                        // With false, NavigationView does not mark the item itself, so the
                        // highlight comes only from the explicit setChecked calls.
                        return false;
                    }
                });
    }
}
