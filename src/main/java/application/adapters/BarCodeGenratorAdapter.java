/*
 * Shows a single-row form for an expected visitor and turns what is entered into a QR-code gate
 * pass that can be shared as an image. A TextWatcher in the ViewHolder copies each watched field's
 * trimmed text into the adapter's map hm under a fixed key. Pressing save hides the keyboard and
 * checks that the required keys exist. It then either shows the first missing one in a toast or
 * opens a dialog with a QR code of the fields serialized as JSON. The dialog's share button writes
 * that bitmap to the cache and sends it through a chooser, so sharing relies on showBarCodeDialog
 * having set myBitmap first.
 */
package application.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import application.resources.BaseResource;
import application.resources.VCard;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import net.glxn.qrgen.android.QRCode;

public class BarCodeGenratorAdapter extends CustomAdapter {
    /**
     * Holds the holder last bound by getView; with a count of one there is only ever a single form
     * row.
     */
    ViewHolder viewHolder;
    private BaseActivity activity;
    /**
     * Belongs to the adapter rather than a holder, so values typed earlier stay in the map after a
     * new holder is built. Each new holder sets visitor_type back to "EXPECTED-VISITOR".
     */
    HashMap<String, String> hm = null;

    public BarCodeGenratorAdapter(BaseActivity context, List<BaseResource> itemList) {
        super(context, itemList, null);
        activity = context;
        hm = new HashMap<>();
    }

    @Override
    public int getCount() {
        // Fixed at one row whatever itemList holds, so the list always shows exactly one form.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null)
            return null;

        // The first call, and any call without a view to reuse, inflates and caches the holder.
        // Later calls take the holder from the passed view's tag and inflate again only if that
        // view carries none.
        if (viewHolder == null || convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.bar_code_genrator, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.bar_code_genrator, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
        }

        return convertView;
    }

    class ViewHolder {
        /**
         * visitor_type gets no watcher, so its map entry stays at the value the constructor puts
         * in, whatever is typed there.
         */
        EditText area, city, state, country, vehicle, purpose, unit, et_mob, email, visitor_type, pincode, addr, name;

        TextView save, cancel;
        String validate_error;
        AlertDialog.Builder dialogBuilder;
        AlertDialog alertDialog;
        /**
         * Holds the last QR code drawn by showBarCodeDialog; shareImage compresses this bitmap.
         */
        Bitmap myBitmap = null;

        ViewHolder(View view) {
            unit = view.findViewById(R.id.unit);
            unit.addTextChangedListener(tw);
            purpose = view.findViewById(R.id.purpose);
            purpose.addTextChangedListener(tw);
            visitor_type = view.findViewById(R.id.visitor_type);
            visitor_type.setText("EXPECTED-VISITOR");
            hm.put("visitor_type", "EXPECTED-VISITOR");
            et_mob = view.findViewById(R.id.et_mob);
            et_mob.addTextChangedListener(tw);
            name = view.findViewById(R.id.name);
            name.addTextChangedListener(tw);
            email = view.findViewById(R.id.email);
            email.addTextChangedListener(tw);
            addr = view.findViewById(R.id.addr);
            addr.addTextChangedListener(tw);
            area = view.findViewById(R.id.area);
            area.addTextChangedListener(tw);
            city = view.findViewById(R.id.city);
            city.addTextChangedListener(tw);
            state = view.findViewById(R.id.state);
            state.addTextChangedListener(tw);
            country = view.findViewById(R.id.country);
            country.addTextChangedListener(tw);
            pincode = view.findViewById(R.id.pincode);
            pincode.addTextChangedListener(tw);
            vehicle = view.findViewById(R.id.vehicle);
            vehicle.addTextChangedListener(tw);
            save = view.findViewById(R.id.save);
            cancel = view.findViewById(R.id.cancel);
            save.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.save) {
                    // Hides the keyboard first, then either opens the QR dialog or shows
                    // validate_error in a long toast.
                    InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(getBaseActivity().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (validate()) {
                        showBarCodeDialog(R.layout.qr_code, hm);
                    } else {
                        Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        // Finds the edited field by its own Editable, so fields with equal text are told apart
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first matching branch stores the trimmed text, so "  98765 " is kept as
                // "98765". These keys are the ones validate and showBarCodeDialog read, so
                // renaming a key here means renaming it there too.
                if (et_mob.getText() == s) {
                    hm.put("mobile_no", s.toString().trim());
                } else if (name.getText() == s) {
                    hm.put("visitor_name", s.toString().trim());
                } else if (addr.getText() == s) {
                    hm.put("address", s.toString().trim());
                } else if (area.getText() == s) {
                    hm.put("area", s.toString().trim());
                } else if (city.getText() == s) {
                    hm.put("city", s.toString().trim());
                } else if (state.getText() == s) {
                    hm.put("state", s.toString().trim());
                } else if (country.getText() == s) {
                    hm.put("country", s.toString().trim());
                } else if (pincode.getText() == s) {
                    hm.put("pin_code", s.toString().trim());
                } else if (vehicle.getText() == s) {
                    hm.put("vehicle_no", s.toString().trim());
                } else if (purpose.getText() == s) {
                    hm.put("purpose", s.toString().trim());
                } else if (unit.getText() == s) {
                    hm.put("unit", s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        /**
         * Checks the four required keys in a fixed order and reports only the first missing one.
         * For example, with the mobile number and name entered but unit and purpose absent, the
         * error is "Please Select Unit". Address, area, city, state, country, pin_code and
         * vehicle_no are optional.
         */
        public boolean validate() {
            if (hm.get("mobile_no") == null) {
                validate_error = "Please Select Mobile No.";
                return false;
            } else if (hm.get("visitor_name") == null) {
                validate_error = "Please Select Visitor Name";
                return false;
            } else if (hm.get("unit") == null) {
                validate_error = "Please Select Unit";
                return false;
            } else if (hm.get("purpose") == null) {
                validate_error = "Please Select Purpose";
                return false;
            }

            return true;
        }

        /**
         * Builds a new dialog on each call. An optional field never typed into reaches the VCard
         * as null, and Gson by default leaves null fields out of the JSON, so the QR code carries
         * only the keys that have values.
         */
        private void showBarCodeDialog(int layout, HashMap<String, String> fields) {
            dialogBuilder = new AlertDialog.Builder(activity);
            View dialogView = getLayoutInflater().inflate(layout, null);
            AppCompatImageView iv = dialogView.findViewById(R.id.bar_code_img);

            TextView btnshare = dialogView.findViewById(R.id.share_bt);
            btnshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareImage("Gate Pass");
                }
            });

            VCard vc = new VCard();
            vc.setVisitor_type(fields.get("visitor_type"));
            vc.setMobile_no(fields.get("mobile_no"));
            vc.setVisitor_name(fields.get("visitor_name"));
            vc.setAddress(fields.get("address"));
            vc.setArea(fields.get("area"));
            vc.setCity(fields.get("city"));
            vc.setState(fields.get("state"));
            vc.setCountry(fields.get("country"));
            vc.setPin_code(fields.get("pin_code"));
            vc.setVehicle_no(fields.get("vehicle_no"));
            vc.setPurpose(fields.get("purpose"));
            vc.setUnit(fields.get("unit"));
            Gson gson = new Gson();
            String json = gson.toJson(vc);
            Bitmap myQRCode = QRCode.from(json).bitmap();
            myBitmap = myQRCode;
            iv.setImageBitmap(myQRCode);
            dialogBuilder.setView(dialogView);
            alertDialog = dialogBuilder.create();

            // The window is taken after create and changed before show, so the animation style and
            // transparent background apply the first time the dialog appears.
            Window window = alertDialog.getWindow();
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            alertDialog.show();
        }

        /**
         * Writes the last QR bitmap as PNG to a fixed name in the app's own cache, overwriting any
         * earlier share, and offers it through a chooser as a FileProvider content URI that the
         * chosen app may read.
         */
        private void shareImage(String title) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            // The file sits in an "images" folder under the cache directory. The URI authority is
            // the package name plus ".fileprovider"; that authority must match a FileProvider
            // declared for the app whose paths cover this folder, or getUriForFile throws.
            File file = new File(activity.getCacheDir(), "images" + File.separator + "gate_pass.png");
            try {
                // Creates the parent folder before the file, since createNewFile cannot create
                // missing directories.
                file.getParentFile().mkdirs();
                file.createNewFile();
                FileOutputStream fo = new FileOutputStream(file);
                fo.write(bytes.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
            activity.startActivity(Intent.createChooser(share, "Share Gate-Pass"));
        }
    }
}
