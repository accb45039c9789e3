/*
 * Installs the drawer navigation handler for a screen, used where the menu offers an Activate
 * entry. The constructor registers one anonymous listener on the given NavigationView, and each
 * tap is routed by menu item id. Screen entries start the matching activity, close the drawer and
 * finish the current screen, so the caller's context must really be an Activity. Register, Info
 * and Exit open dialogs over the current screen instead, and only a confirmed Exit finishes it.
 * The DatabaseHelper made in the constructor is captured by the listener and read only by the Info
 * branch, while Exit opens its own helper.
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

public class MenuUnactivated {
    /**
     * All the work happens in the constructor, so creating an instance is what installs the
     * listener. NavigationView keeps a single item-selected listener, so a later instance built on
     * the same view replaces this one.
     */
    public MenuUnactivated(NavigationView navigationView, final Context context, final DrawerLayout mDrawerLayout, final Activity activity){
        DatabaseHelper databaseHelper;
        // Local to the constructor but never reassigned, so the anonymous listener can capture it
        // and reuse the same helper on every Info tap.
        databaseHelper = new DatabaseHelper(context);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Ids that match no case skip the whole switch and leave the drawer open.
                        switch (menuItem.getItemId()) {
                            case R.id.nav_home:
                                // Handle 'Home' item click
                                Intent intent = new Intent(context, MainActivity.class);
                                // Launching first and then calling finish() takes the current
                                // screen off the back stack, so Back from the new screen will not
                                // return here. The (Activity) cast throws ClassCastException if a
                                // non-activity context was passed in.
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
                                // The extra is put as a boolean, so HistoryActivity must read it
                                // with getBooleanExtra. Reading it as another type returns that
                                // call's default value instead.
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
                                // Follows the same launch, highlight, close and finish sequence as
                                // Home.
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
                                // Unlike the other screen entries, this one closes the drawer and
                                // finishes without marking the item checked.
                                context.startActivity(intent);
                                // close drawer when item is tapped
                                mDrawerLayout.closeDrawers();
                                ((Activity) context).finish();
                                break;
                            case R.id.nav_activate:
                                // Handle 'Activate' item click
                                intent = new Intent(context, ActivateAppActivity.class);
                                // Opens the activation screen and finishes this one, in the same
                                // order as Home.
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
                                // The ScrollView lets the long about text scroll inside the
                                // dialog. It is built from activity, while the text view below
                                // uses context.
                                ScrollView dialoglayout = new ScrollView(activity);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                dialoglayout.setPadding(20,10, 10, 20);
                                dialoglayout.setLayoutParams(params);
                                // Reads COL_EXPIRED from user_tbl with the condition 1=1, which
                                // filters out no rows. The result must be non-null, because equals
                                // is called on it next.
                                String expired = databaseHelper.selectValueWhere("user_tbl", "COL_EXPIRED", "1=1");

                                TextView textView = new TextView(context);
                                if(expired.equals("Y")){
                                    textView.setText("App Version : 41.0 \n\n" + context.getString(R.string.about_us) + "\n\nWhats New?\n- Fixed bug on after submission and auto-activate app \n\nVersion 39.0\n- Changed Target API Level to 33\n\nVersion 38.0\n- Fixed longer loading upon app opening\n\nVersion 37.0\n- Updated rationalizations\n\nVersion 35.0\n- Can create new preboard without finishing all subjects\n- Added voucher code field\n- Added notification upon app launching when a new app version is available\n\nVersion 34.0\n- Fix bug\n\nVersion 33.0\n- New set of questions\n- Fixed incomplete reloading of new questions\n\nVersion 32.0\n- New set of questions\n\nVersion 31.0\n- New set of questions\n- Added notice on Preboard\n\nVersion 30.0\n- New set of questions.\n\nVersion 29.0\n- Fixed bug in Session using Practice Mode when clicking back button\n\nVersion 27.0\n- Fixed bug in Session using Practice Mode\n\nVersion 26.0\n- Made Pre-Board Subject based\n- Made Pre-Board's preview 15 mins. longer");
                                }else{
                                    textView.setText("App Version : 41.0 \n\n" + context.getString(R.string.about_us) + "\n\nWhats New?\n- Fixed bug on after submission and auto-activate app \n\nVersion 39.0\n- Changed Target API Level to 33\n\nVersion 38.0\n- Fixed longer loading upon app opening\n\nVersion 37.0\n- Updated rationalizations\n\nVersion 35.0\n- Can create new preboard without finishing all subjects\n- Added voucher code field\n- Added notification upon app launching when a new app version is available\n\nVersion 34.0\n- Fix bug\n\nVersion 33.0\n- New set of questions\n- Fixed incomplete reloading of new questions\n\nVersion 32.0\n- New set of questions\n\nVersion 31.0\n- New set of questions\n- Added notice on Preboard\n\nVersion 30.0\n- New set of questions.\n\nVersion 29.0\n- Fixed bug in Session using Practice Mode when clicking back button\n\nVersion 27.0\n- Fixed bug in Session using Practice Mode\n\nVersion 26.0\n- Made Pre-Board Subject based\n- Made Pre-Board's preview 15 mins. longer");
                                }
                                textView.setPadding(20,10,20,10);
                                textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                                dialoglayout.addView(textView);
                                // The scroll view becomes the dialog's whole custom content, so
                                // the OK button set next sits below it in the dialog's own button
                                // bar.
                                infoDialog.setView(dialoglayout);
                                infoDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog = infoDialog.create();
                                // An AlertDialog creates its buttons only once show() has run, so
                                // getButton would return null before this line. That is why the
                                // centering and colouring below must come after it.
                                alertDialog.show();
                                alertDialog.setInverseBackgroundForced(true);
                                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                // The cast assumes the button's parent uses
                                // LinearLayout.LayoutParams. Setting gravity to CENTER then
                                // centres the single OK button, and the params must be set back on
                                // the button to take effect.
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
                                // On Yes, a stored exam_mode of Pre-Board Mode is rewritten to
                                // Scan Mode before the activity finishes. Any other value is left
                                // as it is, and the activity finishes either way.
                                logoutDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        DatabaseHelper databaseHelper = new DatabaseHelper(context);
                                        // Uses a fresh helper rather than the captured one.
                                        // examMode must be non-null, since equals is called on it.
                                        String examMode = databaseHelper.selectValue(1, "setting_tbl", "exam_mode");
                                        if(examMode.equals("Pre-Board Mode")){
                                            databaseHelper.execQuery("UPDATE setting_tbl SET exam_mode ='Scan Mode'");
                                        }
                                        ((Activity) context).finish();
                                    }
                                });

                                // The empty No handler still closes the dialog, because
                                // AlertDialog buttons dismiss it on their own after their listener
                                // runs.
                                logoutDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // cancelled
                                    }
                                });
                                AlertDialog alertLogoutDialog = logoutDialog.create();
                                alertLogoutDialog.show();

                                Button nbuttonYesLogout;
                                // Both buttons are fetched after show() for the same reason as in
                                // the info dialog, and then tinted black.
                                nbuttonYesLogout = alertLogoutDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                nbuttonYesLogout.setTextColor(ContextCompat.getColor(context, R.color.black));

                                Button nbuttonNoLogout;
                                nbuttonNoLogout = alertLogoutDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                nbuttonNoLogout.setTextColor(ContextCompat.getColor(context, R.color.black));
                                break;
                        }

                        // Returning false tells NavigationView not to highlight the item itself.
                        // The branches above call setChecked wherever they want a lasting
                        // highlight.
                        return false;
                    }
                });
    }
}
