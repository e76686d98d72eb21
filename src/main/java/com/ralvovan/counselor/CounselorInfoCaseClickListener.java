/*
 * Opens the case detail screen for a tapped row of the counselor's admission-case list.
 */
package com.ralvovan.counselor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ralvovan.adapter.StudentCaseAdapter;
import com.ralvovan.dal.AdmissionCase;
import com.ralvovan.successcase.CaseDetailActivity;

class CounselorInfoCaseClickListener implements OnItemClickListener {

	final CounselorInfoActivity activity;

	CounselorInfoCaseClickListener(CounselorInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		AdmissionCase admissionCase = (AdmissionCase)((StudentCaseAdapter)activity.casesList.getAdapter()).getItem(position);
		
		// The item is taken from the adapter at the tapped position. The student id and project
		// pass through unchanged, and the title is the Chinese name and education summary joined
		// with no separator.
		CaseDetailActivity.launch(activity,
				admissionCase.getStudentId(),
				admissionCase.getProject(),
				admissionCase.getChineseName() + admissionCase.getEducationSummary(), false);
	}
}
