/*
 * Lets the user describe a problem and sends it with diagnostic details. The submit button stays
 * disabled until the text field holds at least one character. On submit, a body is built from the
 * problem text, app version, user, device, OS and locale. A signed-in user with a configured
 * ticket auth value gets a ticket request carrying the latest log file; anyone else gets an email
 * with the exported log, and the screen closes. The request's callbacks share inProgress and
 * createTicketRequest with the fragment, and onStopSafe cancels any request still pending.
 */
package com.velvadex.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvadex.android.common.Device;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.common.Utils;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.support.CreateZendeskTicketRequest;
import com.mapmyrideplus.android2.R;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.User;

import javax.inject.Inject;

public class ReportIssue extends BaseFragment
{
	/**
	 * This is read once when the view is created and may be null; a null user sends submissions
	 * down the email path.
	 */
	private User user;
	private EditText problemText;
	private Button submitButton;
	
	@Inject
	UserManager userManager;
	
	/**
	 * Kept so onStopSafe can cancel it; it is cleared by onFinally or on stop.
	 */
	private MyCreateZendeskRequest createTicketRequest;
	/**
	 * Set only while a ticket request runs, so that repeated taps cannot start a second request;
	 * the email path never sets it.
	 */
	private boolean inProgress;
	
	public static Bundle createArgs()
	{
		return new Bundle();
	}
	
	@Override
	public String getAnalyticsKey()
	{
		return "Settings_Report_Problem";
	}
	
	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.reportissue, container, false);
		getHostActivity().setContentTitle(com.velvadex.android.R.string.reportIssue);
		
		user = userManager.getCurrentUser();
		

		Button faqButton = (Button) view.findViewById(R.id.faqButton);
		faqButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WebViewWindow.showFaq(getHostActivity());
			}
		});
		
		TextView directions = (TextView) view.findViewById(R.id.issueDirections);
		directions.setText(getString(com.velvadex.android.R.string.reportIssueDirections,
				getString(com.velvadex.android.R.string.app_name)));
		problemText = (EditText) view.findViewById(R.id.issueText);
		problemText.addTextChangedListener(new ProblemTextListener());
		submitButton = (Button) view.findViewById(R.id.sendEmail);
		submitButton.setOnClickListener(new SubmitOnClickListener());
		// Starts disabled because the field is empty; ProblemTextListener enables it as text
		// arrives.
		submitButton.setEnabled(false);
		
		return view;
	}

	@Override
	public void onStopSafe()
	{
		// Cancels an outstanding ticket request when the fragment stops and drops the reference,
		// so a later submit starts a fresh one.
		if (createTicketRequest != null)
		{
			createTicketRequest.cancel(true);
			createTicketRequest = null;
		}

	}

	protected class SubmitOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Taps are ignored while a ticket request is in flight.
			if (!inProgress)
			{
				String problem = problemText.getText().toString();
				
				StringBuilder body = new StringBuilder();
				body.append("Problem:\n").append(problem).append("\n\n\n");
				body.append("App: ").append(appConfig.getAppName()).append(" ")
					.append(appConfig.getVersionName()).append("(").append(appConfig.getVersionCode()).append(")");
				body.append("\nBuild: ").append("mapmyrideplusGoogle").append(" ").append("release").append(" ")
					.append("2015-08-28T16:31:49-0500").append(" ")
					.append(appConfig.getVersionDescription()).append(" ");
				// With no user, the name and id are blank, which gives the line "User:  - ".
				body.append("\nUser: ").append(user != null ? user.getUsername() : "").append(" - ")
					.append(user != null ? user.getId() : "");
				body.append("\nDevice: ").append(Device.getManufacturer()).append(" ").append(Device.getModel());
				body.append("\nCarrier: ").append(Device.getCarrier(getContext()));
				body.append("\nAndroid Vers: ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")");
				body.append("\nLocale: ").append(Device.getLocale()).append(" - ").append(Device.getLocaleName());
				String bodyText = body.toString();
				MmfLogger.info("==ReportIssue== \n" + bodyText);
				
				// If it's not a guest, then send the message to zendesk
				if ((user != null) && (!(appConfig.getZendeskAuth().length() == 0)))
				{
					String name = user.getFirstName() + " " + user.getLastName();
					
					String subject = problem;
					// The prefix is added before the length checks. In a non-release build, an
					// empty problem becomes "BETA: " (6 characters), so it keeps that subject
					// instead of the log-file label.
					if (!appConfig.isRelease())
					{
						subject = "BETA: " + subject;
					}
					if(subject.length() == 0)
					{
						subject = getString(com.velvadex.android.R.string.emailLogFile);
					}
					else if (subject.length() > 80)
					{
						// only include the first 80 characters of the problem
						subject = subject.substring(0, 80) + "...";
					}
					
					// The latest log file path is passed so the request can carry the log along
					// with the ticket.
					createTicketRequest = new MyCreateZendeskRequest(name, user.getEmail(), "report_problem", subject, bodyText, MmfLogger.getInstance().getLatestLogFilePath());
					createTicketRequest.execute();
				}
				else
				{
					// compose the subject line
					String subject = getString(com.velvadex.android.R.string.emailLogFile) + appConfig.getVersionName()+ "(" + appConfig.getVersionCode() + ")";
					
					Utils.sendEmailWithAttachment(getActivity(), subject, bodyText, "", "", "", MmfLogger.getInstance().exportLogForEmail()); 
					// The screen closes right after handing off to the email app; there is no
					// confirmation step on this path.
					finish();
				}
			}
		}
	}
	
	protected class MyCreateZendeskRequest extends CreateZendeskTicketRequest
	{
		/**
		 * Kept so that a successful request can be reported to analytics with the same subject.
		 */
		private String subject;
		public MyCreateZendeskRequest(String userName, String userEmail, String ticketTag,
				String subject, String body, String logFilePath)
		{
			super(appConfig, userName,userEmail, ticketTag, subject, body, logFilePath);
			this.subject = subject;
		}
		
		@Override
		protected void onPreExecute()
		{
			// This runs before the request's work, so the guard in SubmitOnClickListener is
			// already active.
			inProgress = true;
			getHostActivity().showToolbarLoadingSpinner(true);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result)
			{
				// push an event to analytics so we can track it
				analytics.trackException("Report Issue", subject, false, this.getClass().getName());
				// The dialog is skipped if the host activity is already finishing.
				if (!getHostActivity().isFinishing())
				{
					// show an alert box to let the user know it went ok and to initiate an exit.
					AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.setMessage(com.velvadex.android.R.string.reportIssueSuccess)
						.setPositiveButton(com.velvadex.android.R.string.ok, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
								finish();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) 
							{
								dialog.dismiss();
								finish();
							}
						}).create();
					dialog.show();
				}
			}
			else
			{
				// The failure dialog only dismisses itself and the fragment stays open with its
				// text, so the user can try again.
				if (!getHostActivity().isFinishing())
				{
					AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setMessage(com.velvadex.android.R.string.reportIssueFailed)
					.setPositiveButton(com.velvadex.android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
					dialog.show();
				}
			}
		}

		@Override
		protected void onFinally()
		{
			// Shared state is reset whatever the result. The spinner is hidden only while the
			// fragment is still attached to its activity.
			inProgress = false;
			createTicketRequest = null;
			if (ReportIssue.this.isAdded())
			{
				getHostActivity().showToolbarLoadingSpinner(false);
			}
		}
	}
	
	protected class ProblemTextListener implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Any character enables submit, including whitespace only.
			if (s.toString().length() == 0)
			{
				submitButton.setEnabled(false);
			}
			else
			{
				submitButton.setEnabled(true);
			}
		}
	}
}
