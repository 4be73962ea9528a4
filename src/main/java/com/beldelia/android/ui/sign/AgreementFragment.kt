/*
 * Shows an agreement screen where ticking a row enables the Next button, then passes the company
 * id, name and seal action info it received as navigation arguments on to the next destination.
 * The binding is made in onCreateView and used by the click handlers set in onViewCreated.
 */
package com.beldelia.android.ui.sign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.beldelia.R
import com.beldelia.base.BaseFragment
import com.beldelia.databinding.FragmentAgreementBinding
import extensions.onClick
import extensions.showToast
import signing.AgreementFragmentArgs
import signing.AgreementNextDirections

class AgreementFragment : BaseFragment() {

    private lateinit var binding: FragmentAgreementBinding
    private val args: AgreementFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAgreementBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each tap flips the tick image's selected state and sets the Next button's enabled state
        // to match; unticking also shows a toast asking the user to confirm.
        binding.llAgreement.onClick {
            binding.imgSelect.isSelected = !binding.imgSelect.isSelected
            if (binding.imgSelect.isSelected) {
                binding.btNext.isEnabled = true
            } else {
                requireActivity().showToast(getString(R.string.Please_tick_to_confirm_the_content_of_the_agreement))
                binding.btNext.isEnabled = false
            }
        }
        binding.ivBack.onClick {
            // If nothing was popped from the back stack, the host activity is finished instead.
            if (!findNavController().popBackStack()) activity?.finish()
        }
        binding.btNext.onClick {
            findNavController().navigate(
                AgreementNextDirections(
                    companyId = args.companyId,
                    companyName = args.companyName,
                    sealActionInfo = args.sealActionInfo
                )
            )
        }
    }
}
