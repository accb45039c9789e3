/*
 * Shows a registration form as a framework DialogFragment, opened by both drawer menus under the
 * tag Registration Form. onCreateView inflates the layout and shows the id from the getDeviceId
 * helper and the manufacturer and model from Build. It then binds the form's input fields. When
 * user_tbl has any rows, it reads the saved name, contact number, email and registration date for
 * this device id through DatabaseHelper. The cancel button dismisses the dialog.
 */
package com.evvaro.peerprc;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URLEncoder;

public class MyDialogFragment extends DialogFragment {
    EditText et_date_reg, et_email, name, contact_nos;
    String DeviceId, item,s_email;
    Button btnsubmit, btncancel;
    TextView tvdeviceModel, tv_deviceId, tv_conf;
    String device_model, device_Man,message, saved_name, saved_contact_nos, saved_email, saved_enr_no, saved_or_no;
    String saved_date_reg, enr_no, or_no, licensed;
    Integer saved_reg_amount, saved_balance, saved_pay_amount;
    ArrayAdapter<String> dataAdapter;
    DatabaseHelper db;
    Context context;
    Spinner spinner;
    EditText tv_or_no, tv_pay_amount, tv_pay_balance, tv_reg_amount;
    getDeviceId getdeviceid;
    ProgressDialog pdialog = null;
    Intent email;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        // getDialog() returns the dialog that show() created before onCreateView runs, and this
        // sets its window title.
        getDialog().setTitle("Registration Form");
        getdeviceid = new getDeviceId(getActivity().getApplicationContext());
        DeviceId = getdeviceid.getUniqueId();
        tv_deviceId = (TextView) view.findViewById(R.id.tvdeviceId);
        tv_deviceId.setText("Device ID : " + DeviceId);
        device_model = Build.MODEL;
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into plus signs, so a model such as SM A505F is displayed as SM+A505F. The manufacturer
        // is shown unencoded.
        device_model = URLEncoder.encode(device_model);
        device_Man = Build.MANUFACTURER;
        tvdeviceModel = (TextView) view.findViewById(R.id.tvdeviceModel);
        tvdeviceModel.setText("Device : " + device_Man + " " + device_model);

        tv_conf = (TextView) view.findViewById(R.id.tvconf);
        name = (EditText) view.findViewById(R.id.name);
        contact_nos = (EditText) view.findViewById(R.id.contact_nos);
        et_email = (EditText) view.findViewById(R.id.email);
        et_date_reg = (EditText) view.findViewById(R.id.date_reg);

        db = new DatabaseHelper(getActivity());
        // Counts user_tbl rows with an empty condition. Any count above zero means a user record
        // exists, so the saved fields are looked up by this device's id.
        Integer countUser = db.GetCount("user_tbl", "");
        if (countUser > 0) {
            context = getActivity();
            licensed = "";

            // Each saved value is fetched with a separate selectUserString call keyed by the
            // device id shown above.
            saved_name = db.selectUserString("lname",DeviceId);
            saved_contact_nos = db.selectUserString("contact_no",DeviceId);
            saved_email = db.selectUserString("email",DeviceId);
            saved_date_reg = db.selectUserString("COL_DATE_REG",DeviceId);

            if(!licensed.equals("")){
                name.setText(saved_name);
                name.setEnabled(false);

                contact_nos.setText(saved_contact_nos);
                contact_nos.setEnabled(false);

                et_email.setText(""+saved_email);
                et_email.setEnabled(false);

                et_date_reg.setText(""+saved_date_reg);
                et_date_reg.setEnabled(false);
            }
        }
        btncancel= (Button)view.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss() closes the dialog and removes this fragment from the
                        // FragmentManager that showed it.
                        dismiss();
                    }
                }
        );
        return view;
    }

}
