/*
 * Lets a user sign in or move to registration. A login click sends the typed user name and
 * password as a TSI-CONNECT request. On success, the session token, user id, mobile number and
 * user type are saved to local storage and to GlobalData. Users of type USER are then subscribed
 * to a push topic named by their id, the drawer menu is re-rendered and the screen switches to
 * HomeFragment. A failed login shows the server's message in a dialog.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import application.adapters.DrawerHomeMenuAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.torlalin.activity.CommunityHomeActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private Button loginButton;
    private Button registerButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        loginButton = view.findViewById(R.id.loginBtn);
        loginButton.setOnClickListener(this);

        registerButton = view.findViewById(R.id.registerBtn);
        registerButton.setOnClickListener(this);

        return view;
    }

    /**
     * Reads the id and type from GlobalData, so it must run after the login success handler has
     * stored them. For type USER with a non-empty id, it subscribes the device to the Firebase
     * Cloud Messaging topic named by that id. For any other type it shows the not-found toast
     * instead. The completion handler takes no action either way.
     */
    public void subscribeTopic() {
        String user_id = GlobalData.getInstance().getUser_id();
        if (GlobalData.getInstance().getUserType().equalsIgnoreCase("USER")) {
            if (!Util.isEmpty(user_id) && user_id != null) {
                FirebaseMessaging.getInstance().subscribeToTopic(user_id)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (!task.isSuccessful()) {
                                }
                            }
                        });
            }
        } else {
            Toast.makeText(getActivity(), "User Id not found..", Toast.LENGTH_LONG).show();
        }

    }

    public void onRegisterButtonClick(View view) {
        getBaseActivity().switchFragment(new RegisterFragment(), R.id.fragmentHolder, true);
    }

    public void onLoginButtonClick(View view) {
        // The fields are looked up through the activity's view tree, not this fragment's view.
        // Their text is sent as typed, without trimming.
        final EditText username = getBaseActivity().findViewById(R.id.username);
        final EditText password = getBaseActivity().findViewById(R.id.password);
        final String email = username.getText().toString();
        final String pass = password.getText().toString();

        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();

        Intent intent = new Intent("TSI", "TSI-CONNECT");
        intent.addArgument(new Slot("user", email));
        intent.addArgument(new Slot("password", pass));
        request.setIntent(intent);

        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // store login and session details locally
                Util.setLocalStringVariable(getBaseActivity(), "username", email);
                // Each value goes to two stores: local storage through Util, and the in-memory
                // GlobalData singleton that the rest of the app reads, including subscribeTopic.
                Util.setLocalStringVariable(getBaseActivity(), "session_id", response.getContext().getAccess_token());
                Util.setLocalStringVariable(getBaseActivity(), "user_id", response.getContext().getUser_id());
                Util.setLocalStringVariable(getBaseActivity(), "mobile_no", response.getContext().getMobile_no());
                Util.setLocalStringVariable(getBaseActivity(), "user_type", response.getContext().getUser_type());

                GlobalData.getInstance().setSessionId(response.getContext().getAccess_token());
                GlobalData.getInstance().setUser_id(response.getContext().getUser_id());
                GlobalData.getInstance().setUserType(response.getContext().getUser_type());
                GlobalData.getInstance().setUserMobileNo(response.getContext().getMobile_no());

                // The type is also checked inside subscribeTopic, but checking it here means a
                // non-USER login skips the topic step quietly instead of reaching that method's
                // toast.
                if (GlobalData.getInstance().getUserType().equalsIgnoreCase("USER")) {
                    if (!Util.isEmpty(GlobalData.getInstance().getUser_id()) && GlobalData.getInstance().getUser_id() != null) {
                        subscribeTopic();
                    } else {
                        Toast.makeText(getActivity(), "User Id not found..", Toast.LENGTH_LONG).show();
                    }
                }

                // Casts the host to CommunityHomeActivity to re-render its drawer menu for the new
                // login, before the home screen replaces this fragment.
                DrawerHomeMenuAdapter.renderOptions(((CommunityHomeActivity) getBaseActivity()).menu_adapter);
                getBaseActivity().switchFragment(new HomeFragment(), R.id.fragmentHolder, true);
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, and the view id decides which handler runs.
        if (v.getId() == R.id.loginBtn) {
            onLoginButtonClick(v);
        } else if (v.getId() == R.id.registerBtn) {
            onRegisterButtonClick(v);
        }
    }
}
