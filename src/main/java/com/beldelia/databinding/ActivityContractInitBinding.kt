package com.beldelia.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.beldelia.base.view.FddEditText

/** Binding of layout/activity_contract_init.xml, built by InitContractActivity. */
class ActivityContractInitBinding(
    val root: FrameLayout,
    val addCcDivider: View,
    val addFileBottom: View,
    val addParticipantDivider: View,
    val attachmentBarrier: Barrier,
    val ccBottom: View,
    val deadlineLayout: View,
    val etSubject: FddEditText,
    val groupAttachment: Group,
    val groupCc: Group,
    val groupCcAdd: Group,
    val groupParticipantAdd: Group,
    val ivClearTemplate: TextView,
    val ivDeadlineArrow: ImageView,
    val ivTypeArrow: ImageView,
    val llCreator: LinearLayout,
    val participantBarrier: Barrier,
    val participantBottom: View,
    val rvAttachment: RecyclerView,
    val rvCc: RecyclerView,
    val rvContractFiles: RecyclerView,
    val rvParticipant: RecyclerView,
    val scrollView: NestedScrollView,
    val subjectLayout: View,
    val tvAddAttachment: TextView,
    val tvAddCcCompany: TextView,
    val tvAddCcPerson: TextView,
    val tvAddContractFile: TextView,
    val tvAddParticipantCompany: View,
    val tvAddParticipantCompanyText: TextView,
    val tvAddParticipantPerson: View,
    val tvAddParticipantPersonText: TextView,
    val tvAttachmentDesc: TextView,
    val tvAttachmentLabel: TextView,
    val tvCcDesc: TextView,
    val tvCcLabel: TextView,
    val tvChangeCreator: TextView,
    val tvChangeTemplate: TextView,
    val tvContractFilesDesc: TextView,
    val tvContractFilesLabel: TextView,
    val tvCreator: TextView,
    val tvDeadline: TextView,
    val tvDeadlineLabel: TextView,
    val tvNext: TextView,
    val tvParticipantDesc: TextView,
    val tvParticipantLabel: TextView,
    val tvParticipantOrder: TextView,
    val tvSubjectLabel: TextView,
    val tvType: TextView,
    val tvTypeLabel: TextView,
    val tvUsingTemplate: TextView,
    val tvWarning: TextView,
    val typeLayout: View,
    val vAttachmentBg: View,
    val vAttachmentDivider: View,
    val vCcBg: View,
    val vCcDivider: View
)
