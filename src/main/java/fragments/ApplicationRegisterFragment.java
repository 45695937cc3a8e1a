/*
 * Shows a registration form with two buttons. One button replaces this fragment with
 * LoginFragment. The other reads name, password, mobile number and email from the form and posts
 * them to the server as a TSI-REGISTER intent. Both buttons route through the single onClick,
 * which picks a handler by view id. A successful post sends the user to the login screen, and a
 * failure shows the server's message in an alert.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;

public class ApplicationRegisterFragment extends BaseFragment implements View.OnClickListener {

    private Button registerButton;
    private Button loginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register, container, false);
        loginButton = v.findViewById(R.id.loginBtn);
        // The fragment itself listens to both buttons, so onClick must recognise each of their
        // ids.
        loginButton.setOnClickListener(this);
        registerButton = v.findViewById(R.id.registerBtn);
        registerButton.setOnClickListener(this);
        return v;
    }

    /**
     * The same switchFragment call, with true as the third argument, also runs after a successful
     * registration.
     */
    public void onLoginButtonClick(View v) {
        getBaseActivity().switchFragment(new LoginFragment(), R.id.fragmentHolder, true);
    }

    public void onRegisterButtonClick(View v) {
        // The fields are looked up through the activity's view tree rather than the inflated view.
        // They must be present in what the activity shows when the click arrives.
        EditText emailID = getBaseActivity().findViewById(R.id.email_id);
        EditText mobileNO = getBaseActivity().findViewById(R.id.mobile_no);
        EditText password = getBaseActivity().findViewById(R.id.password);
        EditText name = getBaseActivity().findViewById(R.id.name);

        String email = emailID.getText().toString();
        String mobile = mobileNO.getText().toString();
        String pass = password.getText().toString();
        String nameText = name.getText().toString();

        // The request goes to the "request" resource under the global server URL. The outcome
        // arrives later through the callback, not as a return value.
        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("TSI", "TSI-REGISTER");
        intent.addArgument(new Slot("name", nameText));
        intent.addArgument(new Slot("password", pass));
        intent.addArgument(new Slot("mobile_no", mobile));
        intent.addArgument(new Slot("email_id", email));
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                getBaseActivity().switchFragment(new LoginFragment(), R.id.fragmentHolder, true);
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        if (v.getId() == R.id.loginBtn)
            onLoginButtonClick(v);
        else if (v.getId() == R.id.registerBtn)
            onRegisterButtonClick(v);
    }
}
