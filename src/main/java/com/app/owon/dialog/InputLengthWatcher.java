package com.app.owon.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the text of an EditText at most maxLength characters: what is typed past it is cut off.
 */
public class InputLengthWatcher implements TextWatcher {

	private final int maxLength;
	private final EditText editText;

	public InputLengthWatcher(int maxLength, EditText editText) {
		this.maxLength = maxLength;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxLength) {
			int cursor = Math.min(editText.getSelectionEnd(), maxLength);
			s.delete(maxLength, s.length());
			editText.setSelection(Math.max(cursor, 0));
		}
	}
}
