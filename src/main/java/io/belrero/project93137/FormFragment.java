/*
 * Shows the network registration screen: a form for name, surname, e-mail and country or, once
 * registered, the stored e-mail with unregister and share buttons. The e-mail saved in preferences
 * under REG_EMAIL decides which view buildView puts into the single container. Each successful
 * server call changes that key and rebuilds the screen. Registration and removal are posted
 * asynchronously to the networkurl resource plus /create or /delete; the form's inputs stay locked
 * during a request and unlock on error. The country picker lists locale country names and maps the
 * chosen name back to a country code on submit.
 */
package io.belrero.project93137;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class FormFragment extends BasicFragment{
	/**
	 * Outer container, kept so that buildView can empty and refill it in place.
	 */
	private LinearLayout content;
	/**
	 * Each progress bar belongs to one of the two views and is assigned when that view is built.
	 */
	ProgressBar registerProgress;
	ProgressBar unregisterProgress;
	/**
	 * Form fields assigned in getForm and read by the register handlers and by validation.
	 */
	EditText name;
	EditText lastname;
	EditText email;
	Button country;
	Button register;
	/**
	 * Sorted, de-duplicated country names set by getForm; the picker's tapped position indexes
	 * into this array.
	 */
	private CharSequence[] items;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		content = new LinearLayout(getActivity());
		content.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT)
		);
		buildView();
		return content;
	}
	
	/**
	 * Called after each server success to switch between the form and the registered view.
	 */
	private void rebuildView(){
		buildView();
	}
	
	private void buildView(){
		// Clears the previous view first, so a rebuild never stacks the form and the registered
		// view.
		content.removeAllViews();
		// Any stored value counts as registered; only an absent key shows the form.
		String email = getActivity().getSharedPreferences(Consts.PREFS, Context.MODE_PRIVATE).getString(Consts.REG_EMAIL, null);
		if (email != null){
			content.addView(getRegisteredView(email));
		} else {
			content.addView(getForm());
		}
	}

	/**
	 * Builds the registered view, whose unregister button starts unregisterPressed; its progress
	 * bar starts hidden and replaces the unregisterProgress field.
	 */
	private View getRegisteredView(String email) {
		Activity activity = getActivity();
		View view =LinearLayout.inflate(activity, R.layout.form2, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		TextView tv = (TextView)view.findViewById(R.id.textViewInfo);
		Button button = (Button)view.findViewById(R.id.buttonUnregister);
		unregisterProgress = (ProgressBar)view.findViewById(R.id.progressBar);
		unregisterProgress.setVisibility(View.GONE);
		
		tv.setText(Lang.w(activity, R.array.YOUAREREGISTRED) + "\n\n" + email);
		button.setText(Lang.w(activity, R.array.UNREGISTER));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unregisterPressed();
			}
		});
		
		Button btnShare = (Button)view.findViewById(R.id.buttonShare);
		btnShare.setText(Lang.w(activity, R.array.SHARE));
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				createAndRunShareIntent();
			}
		});
		
		TextView txtShare = (TextView)view.findViewById(R.id.txtview_share);
		txtShare.setText(Lang.w(activity, R.array.SHARE_APP_DESCRIPTION));
		
		return view;
	}
	
	/**
	 * Inflates the form, localizes its texts, builds the country list and clears the fields;
	 * countryPressed and registerPressed rely on the fields and items set here.
	 */
	private View getForm(){
		Activity activity = getActivity();
		LinearLayout view = (LinearLayout)LinearLayout.inflate(activity, R.layout.form, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		name = (EditText)view.findViewById(R.id.editText1);
		lastname = (EditText)view.findViewById(R.id.editText2);
		email = (EditText)view.findViewById(R.id.editText3);
		country = (Button)view.findViewById(R.id.buttonCountry);
		register = (Button)view.findViewById(R.id.buttonRegister);
		registerProgress = (ProgressBar)view.findViewById(R.id.progressBar1);
		registerProgress.setVisibility(View.GONE);
		
		name.setHint(Lang.w(activity, R.array.NAMEPLACEHOLDER));
		lastname.setHint(Lang.w(activity, R.array.SURNAMEPLACEHOLDER));
		email.setHint(Lang.w(activity, R.array.EMAILPLACEHOLDER));
		register.setText(Lang.w(activity, R.array.REGISTER));
		
		TextView info = (TextView)view.findViewById(R.id.textViewInfo);
		info.setText(Lang.w(activity, R.array.REGISTERINFO));
		
		// set dynamic language
		TextView nameLabel = (TextView)view.findViewById(R.id.textView1);
		TextView lastnameLabel = (TextView)view.findViewById(R.id.textView2);
		TextView emailLabel = (TextView)view.findViewById(R.id.textView3);
		TextView countryLabel = (TextView)view.findViewById(R.id.textView4);
		nameLabel.setText(Lang.w(activity, R.array.NAME));
		lastnameLabel.setText(Lang.w(activity, R.array.SURNAME));
		emailLabel.setText(Lang.w(activity, R.array.EMAIL));
		countryLabel.setText(Lang.w(activity, R.array.COUNTRY));
		
		country.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countryPressed();
			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerPressed();
			}
		});
		

        Button btnShare = (Button)view.findViewById(R.id.buttonShare);
        btnShare.setText(Lang.w(activity, R.array.SHARE));
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                createAndRunShareIntent();
            }
        });
        
        TextView txtShare = (TextView)view.findViewById(R.id.txtview_share);
        txtShare.setText(Lang.w(activity, R.array.SHARE_APP_DESCRIPTION));

		// set country list and picker default value
		String currentCountry = Lang.w(activity, R.array.COUNTRYCODE);
		// currentCountry comes from the language's COUNTRYCODE entry, not from the device. Each
		// locale gives its country's name in that locale's own language, so one country can appear
		// under several names.
		ArrayList<String> countries = new ArrayList<String>();
		Locale[] locales = Locale.getAvailableLocales();
		for(Locale locale : locales){
			String countryName = locale.getDisplayCountry(locale);
			// When several locales share the code, the last one found sets the button text.
			if(locale.getCountry().equals(currentCountry)){
				country.setText(countryName);
			}
			// Locales without a country give a blank name and are skipped; each name is kept once.
			if(countryName.trim().length() > 0 && !countries.contains(countryName)){
				countries.add(countryName);
			}
		}

		// Natural String order compares UTF-16 units, so names starting with a non-ASCII letter
		// such as Ö sort after Z.
		Collections.sort(countries);
		// For US the button reads "USA" instead of the locale's own name.
		if(currentCountry.equals("US"))
			country.setText("USA");
			
		// Copied into an array because AlertDialog.Builder.setItems takes CharSequence[].
		items = new CharSequence[countries.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = countries.get(i);
			
		// The country button gets its own copy of the text field's background, so it looks like
		// the inputs.
		country.setBackgroundDrawable(name.getBackground().getConstantState().newDrawable());
		name.setText("");
		lastname.setText("");
		email.setText("");
		return view;
	}

    /**
     * Sends the localized share text as plain text through the system chooser, which is titled
     * with the localized share label.
     */
    public void createAndRunShareIntent() {
    	Activity activity = getActivity();
    	String shareBody = Lang.w(activity, R.array.SHARE_APP_TEXT);
    	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, Lang.w(activity, R.array.SHARE)));
    }
	/**
	 * Lists items in a dialog; nothing is shown when the fragment has no activity.
	 */
	protected void countryPressed(){
		Activity activity = getActivity();
		if(activity != null){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(Lang.w(activity, R.array.COUNTRY));
		    builder.setItems(items, new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		            	  countryPicked(which);
		           }
		    });

		    builder.show();
		}
	}

	/**
	 * which is the tapped row's index into items.
	 */
	protected void countryPicked(int which){
		String item = items[which].toString();
		country.setText(item);
	}
	
	/**
	 * Posts the stored e-mail and the app id to the delete endpoint. On success, unregisterSuccess
	 * clears the e-mail and shows the form again.
	 */
	protected void unregisterPressed(){
		Activity activity = getActivity();
		if (activity != null){
			
			// The progress bar is hidden again by rebuildView or displayErrorUnregister.
			unregisterProgress.setVisibility(View.VISIBLE);
			
			AsyncHttpClient client = new AsyncHttpClient(); 
			String regemail = activity.getSharedPreferences(Consts.PREFS, Context.MODE_PRIVATE).getString(Consts.REG_EMAIL, null);
			String url = activity.getString(R.string.networkurl) + "/delete";
			RequestParams rp = new RequestParams();
			rp.put("email", regemail);
			rp.put("app_id", activity.getString(R.string.app_id));
			Log.d(Consts.TAG, "url " + url);
			
			client.post(activity, url, rp, 
					new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(String content) {
							unregisterSuccess();
						}
						@Override
						public void onFailure(Throwable error, String content) {
							// The local registration stays while the server still holds it.
							displayErrorUnregister(content);
						}
			});
		}
	}

	/**
	 * Hides the keyboard, then validates. On valid input it locks every input and the button, so
	 * the values cannot change while the request runs. It then maps the country text to a code and
	 * posts the fields with the app id to the create endpoint.
	 */
	protected void registerPressed(){
		
		Activity activity = getActivity();
		forceHideKeyboardFromEditText(name);
		forceHideKeyboardFromEditText(lastname);
		forceHideKeyboardFromEditText(email);
		
		if (validateInput()){
			
			name.setEnabled(false);
			lastname.setEnabled(false);
			email.setEnabled(false);
			this.country.setEnabled(false);
			register.setEnabled(false);
			registerProgress.setVisibility(View.VISIBLE);
			
			// Keeps the code of the last locale whose own-language country name equals the button
			// text.
			String item = this.country.getText().toString();
			String countryCode = "";
			Locale[] locales = Locale.getAvailableLocales();
			for(Locale locale : locales){
				String country = locale.getDisplayCountry(locale);
				if(country.equals(item)){
					countryCode = locale.getCountry();
				}
			}
			
			// With no match, the button text itself is sent as the country, for example the
			// default "USA" label.
			if(countryCode.equals(""))
				countryCode = item;
			
			AsyncHttpClient client = new AsyncHttpClient(); 
			String url = activity.getString(R.string.networkurl) + "/create";
			RequestParams rp = new RequestParams();
			rp.put("name", name.getText().toString());
			rp.put("lastname", lastname.getText().toString());
			rp.put("email", email.getText().toString());
			rp.put("country", countryCode);
			rp.put("app_id", activity.getString(R.string.app_id));
			Log.d(Consts.TAG, "url " + url);
			
			client.post(activity, url, rp, 
					new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(String content) {
							Log.d(Consts.TAG, "response " + content);
							// A success with a null body is handled as a failure, which unlocks
							// the form.
							if (content == null)
								displayErrorRegister(content);
							else 
								registerSuccess();
						}
						@Override
						public void onFailure(Throwable error, String content) {
							displayErrorRegister(content);
						}
			});
		}
	}
	
	/**
	 * Called once the server has deleted the registration; clears the local one.
	 */
	protected void unregisterSuccess() {
		Activity activity = getActivity();
		// The response may arrive after the fragment is detached; in that case nothing is cleared
		// or rebuilt.
		if (activity != null){
			activity.getSharedPreferences(Consts.PREFS, Context.MODE_PRIVATE).edit().remove(Consts.REG_EMAIL).commit();
			rebuildView();
		}
	}
	
	/**
	 * Stores the e-mail field's text, which cannot have changed since submit because the field was
	 * disabled, then rebuilds into the registered view.
	 */
	protected void registerSuccess() {
		Activity activity = getActivity();
		if (activity != null){
			String regemail = email.getText().toString();
			activity.getSharedPreferences(Consts.PREFS, Context.MODE_PRIVATE).edit().putString(Consts.REG_EMAIL, regemail).commit();
			rebuildView();
		}
	}


	/**
	 * Shows a generic toast, logs the response body and hides the progress bar; the stored
	 * registration is not touched.
	 */
	private void displayErrorUnregister(String content){
		Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
		Log.e(Consts.TAG, "error : " + content);
		unregisterProgress.setVisibility(View.GONE);
	}

	
	/**
	 * Undoes the locking done by registerPressed so the user can correct the input and resend; the
	 * response body is not shown.
	 */
	private void displayErrorRegister(String content){
		Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
		name.setEnabled(true);
		lastname.setEnabled(true);
		email.setEnabled(true);
		this.country.setEnabled(true);
		register.setEnabled(true);
		registerProgress.setVisibility(View.GONE);
	}
	
	/**
	 * Validate the email address
	 * @param target String with email address
	 * @return true if email address is valid
	 */
	private boolean validateEmail(String target){
	    // matches() must cover the whole text, so a surrounding space makes the address invalid.
	    return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
	
	/**
	 * Focuses the field, opens the keyboard on it, and shows the field's hint as a centred long
	 * toast.
	 */
	private void editTextInvalidInput(EditText txt){
		txt.requestFocus();
		forceShowKeyboardForEditText(txt);
		Toast toast = Toast.makeText(getActivity(), txt.getHint(), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * Validate user input fields
	 * @param txt
	 * @return true if input is validate
	 */
	private boolean validateEditText(EditText txt){
		// An empty field fails. A field whose input type is exactly text plus e-mail variation
		// must also hold a valid address. Any other non-empty field passes. The type is compared
		// with ==, so an e-mail field carrying any extra flag is only checked for being non-empty.
		boolean valid = false;
		if(txt.getText().toString().length() < 1)
			editTextInvalidInput(txt);
		else if(txt.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)){
			if(!validateEmail(txt.getText().toString()))
				editTextInvalidInput(txt);
			else
				valid = true;
		} else
			valid = true;
		return valid;
	}
	
	private boolean validateInput(){
		// && stops at the first invalid field, so only that field gets focus and a toast.
		return (validateEditText(name) && validateEditText(lastname) && validateEditText(email));
	}
}
