/*
 * Shows a one-row form for editing an existing Ticket and sends the edits to the server. Building
 * a ViewHolder wires the spinners and text fields to the ticket's current values and starts
 * loading the category list. Picking a category then loads that category's types. Every selection
 * and edit is written into the shared map hm; Save checks hm and passes it to request, which posts
 * BMS-MODIFY-TICKET. The spinner lists and their adapter fields are shared between the holder and
 * the fetch callbacks, so the holder must assign the adapters before any fetch reply arrives.
 */
package application.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.EventMessage;
import application.resources.Ticket;
import application.resources.TicketCategory;
import application.resources.TicketType;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TicketModifyAdapter extends CustomAdapter {
	private BaseActivity activity;
	/**
	 * Form values keyed by the slot names that request sends. Spinner listeners and text watchers
	 * write them; validate and request read them.
	 */
	HashMap<String,String> hm = null;
	/**
	 * These are the same list objects given to the spinner adapters, so adding to them and
	 * notifying the adapter updates the spinners.
	 */
	List<BaseResource> ticket_cat_res,ticket_type_res;
	Ticket c4t_ticket;
	/**
	 * Assigned in the ViewHolder constructor and used by the fetch callbacks.
	 */
	private SpinAdapter adapter;
	private SpinTicketTypeAdapter adapter_tt;
	public TicketModifyAdapter(BaseActivity activity,List<BaseResource> entries,Ticket c4t_ticket) {
		super(activity, entries, null);
		this.activity = activity;
		hm = new HashMap<String, String>();
		ticket_cat_res = new ArrayList<>();
		ticket_type_res = new ArrayList<>();
		this.c4t_ticket = c4t_ticket;
	}

	void edit(C4tObject c4tObject) {

	}

	/**
	 * Posts BMS_GET_TICKET_CAT and parses the response text as a JSON list of TicketCategory. A
	 * null or empty list shows an alert and leaves the spinner empty.
	 */
	void fetch_ticket_cat(Spinner ticket_cat){
		ServerRequestHandler rh = new ServerRequestHandler(getBaseActivity(), true);
		rh.setServerUrl(GlobalData.getInstance().getServerURL());
		rh.setResource("request");
		Request request = new Request();
		request.setIntent(new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS_GET_TICKET_CAT"));
		rh.postDataRequest(request, new PostTSICallback() {
			@Override
			public void success(Response response) {
				List<TicketCategory> categories = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<TicketCategory>>() {}.getType());
				if (categories == null || categories.isEmpty()) {
					Util.showAlertDialog(getBaseActivity(), "Error", "Message");
					return;
				}
				// A "Select" entry with a null id goes last and is selected. With 3 categories it
				// lands at index 3, and setSelection(3) picks it. Its null id keeps validate
				// failing until a real category is chosen.
				TicketCategory placeholder = new TicketCategory();
				placeholder.setId(null);
				placeholder.setName("Select");
				categories.add(placeholder);
				ticket_cat_res.addAll(categories);
				ticket_cat.setSelection(categories.size() - 1);
				adapter.notifyDataSetChanged();
			}
			@Override
			public void error(String pResponse){
				Util.showAlertDialog(getBaseActivity(), pResponse,"Message");
			}
		});
	}

	/**
	 * Sends the category id currently in hm. An empty reply returns silently, so the type list the
	 * listener cleared stays empty and ticket_type_id stays absent.
	 */
	void fetch_ticket_type_by_cat_id(Spinner ticket_type){
		ServerRequestHandler rh = new ServerRequestHandler(getBaseActivity(), true);
		rh.setServerUrl(GlobalData.getInstance().getServerURL());
		rh.setResource("request");
		Request request = new Request();
		Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS_GET_TICKET_TYPE");
		intent.addArgument(new Slot("ticket_category_id", hm.get("ticket_category_id")));
		request.setIntent(intent);
		rh.postDataRequest(request, new PostTSICallback() {
			@Override
			public void success(Response response) {
				List<TicketType> types = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<TicketType>>() {}.getType());
				if (types == null || types.isEmpty()) {
					return;
				}
				// Uses the same trailing "Select" placeholder with a null id as the category list.
				TicketType placeholder = new TicketType();
				placeholder.setId(null);
				placeholder.setName("Select");
				types.add(placeholder);
				ticket_type_res.addAll(types);
				ticket_type.setSelection(types.size() - 1);
				adapter_tt.notifyDataSetChanged();
			}
			@Override
			public void error(String pResponse){
				Util.showAlertDialog(getBaseActivity(), pResponse,"Message");
			}
		});
	}

	/**
	 * The whole form is a single row, whatever the entries list holds.
	 */
	@Override
	public int getCount() {
		return 1;
	}

	/**
	 * Lowercases only the name, so s must already be lowercase to match.
	 */
	protected boolean _filter(BaseResource baseResource, String s) {
		C4tObject c4tObject = (C4tObject) baseResource;
		return c4tObject.getName().toLowerCase().contains(s);
	}

	/**
	 * Ignores position. A convertView is reused only if it carries a ViewHolder tag; otherwise a
	 * new one is inflated. Each new ViewHolder reassigns both adapter fields and starts a fresh
	 * category fetch.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (activity == null) {
			return null;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.ticket_dashboard, parent, false);
			convertView.setTag(new ViewHolder(convertView));

		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.ticket_dashboard, parent, false);
				convertView.setTag(new ViewHolder(convertView));

			}
		}
		return convertView;
	}

	/**
	 * The ticket id comes from c4t_ticket, everything else from params. Any key missing from params
	 * is sent as a null slot value. On success, a "modify_ticket" event is posted before the alert
	 * is shown.
	 */
	public void request(HashMap<String, String> params){
		ServerRequestHandler rh = new ServerRequestHandler(activity, true);
		rh.setServerUrl(GlobalData.getInstance().getServerURL());
		rh.setResource("request");
		Request req = new Request();
		Intent in = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-MODIFY-TICKET");
		in.addArgument(new Slot("id", c4t_ticket.getId()));
		in.addArgument(new Slot("ticket_category_id", params.get("ticket_category_id")));
		in.addArgument(new Slot("ticket_type_id",params.get("ticket_type_id")));
		in.addArgument(new Slot("status",params.get("status")));
		in.addArgument(new Slot("priority",params.get("priority")));
		in.addArgument(new Slot("ticket_description",params.get("ticket_description")));
		in.addArgument(new Slot("close_comment",params.get("close_comment")));
		req.setIntent(in);
		rh.postDataRequest(req, new PostTSICallback() {
			@Override
			public void success(Response response) {
				EventBus.getDefault().post(new EventMessage("modify_ticket"));
				Util.showAlertDialog(getBaseActivity(), "Ticket Modified Successfully..","Message");
			}
			@Override
			public void error(String pResponse){
				Util.showAlertDialog(getBaseActivity(), pResponse,"Message");
			}
		});
	}


	/**
	 * Holds the form's views and their listeners. validate_error keeps the message from the last
	 * failed validate.
	 */
	class ViewHolder {
		String validate_error;
		AppCompatSpinner ticket_cat, ticket_type, status, priority;
		EditText desc;
		TextView close_comment_label;
		EditText close_comment;
		TextView save, cancel;
		/**
		 * One listener serves all four spinners and branches on the spinner's view id.
		 */
		AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View itemView, int pos, long id) {
				switch (parentView.getId()) {
					case R.id.ticket_cat:
						// The selection is null while the category list is still empty.
						if(ticket_cat.getSelectedItem() == null){ break;}
						TicketCategory tc = (TicketCategory) ticket_cat.getSelectedItem();
						hm.put("ticket_category_id", tc.getId());
						// A null or empty id means the "Select" entry was picked, so no type fetch
						// is made. The type list and the chosen type are cleared before fetching so
						// new results replace the old ones instead of adding to them.
						if (hm.get("ticket_category_id") == null || Util.isEmpty(hm.get("ticket_category_id"))) { break;}
						ticket_type_res.clear();
						hm.remove("ticket_type_id");
						adapter_tt.notifyDataSetChanged();
						fetch_ticket_type_by_cat_id(ticket_type);
						break;

					case R.id.ticket_type:
						if(ticket_type.getSelectedItem() == null){ break;}
						TicketType ticketType = (TicketType) ticket_type.getSelectedItem();
						hm.put("ticket_type_id", ticketType.getId());
						break;

					// Position 0 stores the literal "OPEN", and other positions store the item
					// text. Only position 2 shows the close-comment fields. Hiding them does not
					// remove close_comment from hm, so request still sends it.
					case R.id.status:
						if (pos == 0) {
							hm.put("status", "OPEN");
							close_comment_label.setVisibility(View.INVISIBLE);
							close_comment.setVisibility(View.INVISIBLE);
						}
						else if(pos == 2){
							hm.put("status", status.getSelectedItem().toString());
							close_comment_label.setVisibility(View.VISIBLE);
							close_comment.setVisibility(View.VISIBLE);
						}
						else {
							hm.put("status", status.getSelectedItem().toString());
							close_comment_label.setVisibility(View.INVISIBLE);
							close_comment.setVisibility(View.INVISIBLE);
						}
						break;

					case R.id.priority:
						// Position 0 writes nothing, so hm keeps an earlier priority, or none.
						// With none, request sends a null priority slot.
						if (pos == 0) {break;}
						hm.put("priority", priority.getSelectedItem().toString());
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		};

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the save id is handled here. The keyboard is hidden before validation, so
				// the toast or alert is not covered.
				if (v.getId() == R.id.save) {
					InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					if (validate()) {
						validate_error = "";
						request(TicketModifyAdapter.this.hm);
					} else {
						Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
					}
				}
			}
		};

		/**
		 * Checks the fields in order, and the first missing one sets the message. Choosing the
		 * category placeholder stores a null id, so this fails with the category message. Priority
		 * and the text fields are not checked.
		 */
		public boolean validate() {
			if (hm.get("ticket_category_id") == null) {
				validate_error = "Please Select Category Id";
				return false;
			}

			if (hm.get("ticket_type_id") == null) {
				validate_error = "Please Select Category Type Id";
				return false;
			}


			if (hm.get("status") == null) {
				validate_error = "Please Select Status";
				return false;
			}

			return true;
		}

		ViewHolder(View view) {
			ticket_cat = view.findViewById(R.id.ticket_cat);
			// The adapter must be assigned before fetch_ticket_cat, because its success callback
			// calls adapter.notifyDataSetChanged.
			adapter = new SpinAdapter(activity, R.layout.spinner_row, ticket_cat_res);
			ticket_cat.setAdapter(adapter);
			fetch_ticket_cat(ticket_cat);
			ticket_cat.setOnItemSelectedListener(onItemSelectedListener);

			ticket_type = view.findViewById(R.id.ticket_type);
			adapter_tt = new SpinTicketTypeAdapter(activity, R.layout.spinner_row, ticket_type_res);
			ticket_type.setAdapter(adapter_tt);
			ticket_type.setOnItemSelectedListener(onItemSelectedListener);


			status = view.findViewById(R.id.status);
			// The listener is registered before setSelection so the status taken from the ticket
			// is recorded in hm through it.
			status.setOnItemSelectedListener(onItemSelectedListener);
			String[] statuses = activity.getResources().getStringArray(R.array.status);
			// Finds the ticket's status by exact string match against R.array.status.
			status.setSelection(Arrays.asList(statuses).indexOf(c4t_ticket.getStatus()));

			priority = view.findViewById(R.id.priority);
			priority.setOnItemSelectedListener(onItemSelectedListener);
			String[] priorities = activity.getResources().getStringArray(R.array.priority);
			priority.setSelection(Arrays.asList(priorities).indexOf(c4t_ticket.getPriority()));

			desc = view.findViewById(R.id.desc);
			desc.setText(c4t_ticket.getDescription());
			// hm starts from the shown description, so an unedited one is sent back as it was.
			hm.put("ticket_description", c4t_ticket.getDescription());
			desc.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Edited text is trimmed, while the seeded value is stored as the ticket held
					// it.
					hm.put("ticket_description", s.toString().trim());
				}
			});

			close_comment_label = view.findViewById(R.id.close_comment_label);
			close_comment = view.findViewById(R.id.close_comment);
			close_comment.setText(c4t_ticket.getClose_comment());
			// Seeded from the ticket like the description, so an unedited close comment is sent
			// back unchanged.
			hm.put("close_comment", c4t_ticket.getClose_comment());
			close_comment.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					hm.put("close_comment", s.toString().trim());
				}
			});

			save = view.findViewById(R.id.save);
			cancel = view.findViewById(R.id.cancel);
			// Save and cancel share one click listener, which acts on the save id only.
			save.setOnClickListener(onClickListener);
			cancel.setOnClickListener(onClickListener);

		}

	}
}
