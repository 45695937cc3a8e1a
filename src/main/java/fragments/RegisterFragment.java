/*
 * Shows the sign-up form, sends its four fields to the server as a TSI-REGISTER request and moves
 * to the login screen on success. Both buttons route through onClick, which picks a handler by
 * view id. Register reads the inputs when tapped, builds one intent, and posts it through
 * ServerRequestHandler to the "request" resource. A server error is shown in a dialog and the user
 * stays on this form.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;

/**
 * The fragment is its own click listener, so onClick must handle every button registered in
 * onCreateView.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener{

    private Button loginButton;
    private Button registerButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register,container,false);
        loginButton = view.findViewById(R.id.loginBtn);
        loginButton.setOnClickListener(this);
        registerButton = view.findViewById(R.id.registerBtn);
        registerButton.setOnClickListener(this);
        return view;
    }

    public void onLoginButtonClick(View view){
        // Moves to login without sending anything; the same call runs after a successful
        // registration.
        getBaseActivity().switchFragment(new LoginFragment(), R.id.fragmentHolder, true);
    }

    public void onRegisterButtonClick(View view){
        // The fields are looked up through the activity rather than this fragment's view, so they
        // must be present in the activity's view tree when the button is tapped.
        EditText email_id = getBaseActivity().findViewById(R.id.email_id);
        EditText mobile_no = getBaseActivity().findViewById(R.id.mobile_no);
        EditText password = getBaseActivity().findViewById(R.id.password);
        EditText name = getBaseActivity().findViewById(R.id.name);

        // The texts are sent exactly as typed; an empty field is sent as an empty string.
        String email = email_id.getText().toString();
        String mobile = mobile_no.getText().toString();
        String passwordTxt = password.getText().toString();
        String nameTxt = name.getText().toString();
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        // Declared with its full package name, which resolves to the same imported Intent, so it
        // does not clash with Android's own Intent class.
        application.resources.intent.Intent intent = new Intent("TSI", "TSI-REGISTER");
        intent.addArgument(new Slot("name",nameTxt));
        intent.addArgument(new Slot("password", passwordTxt));
        intent.addArgument(new Slot("mobile_no", mobile));
        intent.addArgument(new Slot("email_id", email));
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new application.callbacks.PostTSICallback() {
            @Override
            public void success(Response response) {
                // After the server accepts the registration the user is sent to log in with the
                // new account.
                getBaseActivity().switchFragment(new LoginFragment(), R.id.fragmentHolder, true);
            }

            @Override
            public void error(String message) {
                // The error text from the server is shown as is, and the typed fields are kept for
                // another try.
                Util.showAlertDialog(getBaseActivity(),message,"Message");
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each branch returns once handled; a click on any other view does nothing.
        if (view.getId() == R.id.loginBtn) {
            onLoginButtonClick(view);
            return;
        }
        else if (view.getId() == R.id.registerBtn) {
            onRegisterButtonClick(view);
            return;
        }
    }
}
