/*
 * Formats numeric text with comma thousands separators as the user types, and offers the same
 * formatting through static helpers.
 */
package com.meldanex.toseasrshomal.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.StringTokenizer;

public class ThousandsSeparatorWatcher implements TextWatcher {
	EditText editText;
	
	public ThousandsSeparatorWatcher (EditText editText)
	{
		this.editText = editText;
	}

	public static String addSeparators(String str)
	{
		// Splits on the dot; for example, "1234567.89" gives "1234567" and "89", which come out as
		// "1,234,567.89".
		StringTokenizer token = new StringTokenizer(str,".");
		
		int counter=0;
		
		String value="";
		
		
		String fraction="";
		// A trailing dot yields a single token, so for "1234." str keeps the dot and the check
		// below handles it, giving "1,234.".
		if(token.countTokens() > 1)
		{
			str = token.nextToken();
			fraction = token.nextToken();
		}
		
		int i=str.length()-1;
		// a trailing dot is kept after the integer part
		if(str.charAt(str.length()-1)=='.')
		{	
			i--;
			value=".";
		}
		
		for(;i>=0;i--)
		{
			// A comma is prepended before every fourth digit counted from the right, so the groups
			// of three form from the end.
			if(counter==3 )
			{
				
				counter=0;
				value=","+value;
			}
			
			value =  str.charAt(i)+ value;
			counter++;
		}
		if(fraction.length()>0 )
			return value + "." + fraction;
		
		return value;
	}
	
	public static String removeSeparators(String str)
	{
		if(str.contains(",") )
			str = str.replace(",", "");
		
		return str;
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
		try {
			// Detached so that the setText calls below do not re-enter this method.
			editText.removeTextChangedListener(this);
			String givenstring = editText.getText().toString();
			if (givenstring != null && !givenstring.equals("")) {

				// A leading dot turns into "0.", for example "." becomes "0."; text that starts
				// with "0" but not "0." is cleared, for example "05".
				if (givenstring.startsWith(".")) {
					editText.setText("0.");
				}
				if (givenstring.startsWith("0") && !givenstring.startsWith("0.")) {
					editText.setText("");
				}


				String cleanString = editText.getText().toString().replaceAll(",",	"");

				if (!givenstring.equals("")) {
					editText.setText(addSeparators(cleanString));
				}


				// Moves the cursor to the end, because setText resets the selection.
				editText.setSelection(editText.getText().toString().length());
			}
			editText.addTextChangedListener(this);
			return;

		} catch (Exception e) {
			// The exception is printed and the listener is attached again below, so later edits
			// are still formatted.
			e.printStackTrace();
		}
		editText.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {} 


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
