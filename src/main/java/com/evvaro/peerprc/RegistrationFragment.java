/*
 * Fragment that shows this device's id, as returned by getDeviceId.getUniqueId, in an EditText and
 * wires a submit button that shows a toast.
 */
package com.evvaro.peerprc;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class RegistrationFragment extends Fragment {
    EditText sub, msg, reciep, tv_deviceId;
    Button submit;
    String rec,subject,textMessage, DeviceId;
    getDeviceId getdeviceid;
    ProgressDialog pdialog=null;
    Context context=null;

    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the Fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_registration, container, false);
        // DEVICE ID
        getdeviceid =new getDeviceId(requireActivity().getApplicationContext());
        DeviceId=getdeviceid.getUniqueId();

        tv_deviceId=rootView.findViewById(R.id.tvdeviceId);
        tv_deviceId.setText(DeviceId);

        context= getContext();
        submit = rootView.findViewById(R.id.btnsubmit);
        submit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is shown with the application context taken from the attached
                // activity.
                Toast.makeText(requireActivity().getApplicationContext(),
                        "Clicked inside fragment!", Toast.LENGTH_LONG).show();
            }
        });
        return rootView;
    }
}
