/*
 * Shows an account-cancellation screen that switches between a submit panel and a cancel panel,
 * and stores which panel is active under the "accountCancelIsSubmitCheck" preference. onCreate
 * inflates the binding, restores the panel from the stored flag, then wires both buttons to
 * onClick. After a one-second delay, onClick updates the flag and swaps the panels; submitting
 * also shows a toast saying the request awaits administrator review.
 */
package com.brinovio.vrPano.view.activity

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import com.brinovio.vrPano.base.BaseActivity
import com.brinovio.vrPano.binding.AccountCancelBinding
import com.brinovio.vrPano.utils.PrefsUtil

class AccountCancelActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate before any other member reads it.
     */
    lateinit var binding: AccountCancelBinding

    private fun refreshSubmitState(){
        val accountCancelIsSubmitCheck = PrefsUtil.getBoolean(this, "accountCancelIsSubmitCheck", false)

        if (accountCancelIsSubmitCheck){
            binding.submitLl.setVisibility(View.GONE)
            binding.cancelLl.setVisibility(View.VISIBLE)
        }else{
            binding.submitLl.setVisibility(View.VISIBLE)
            binding.cancelLl.setVisibility(View.GONE)
        }
    }

    private fun bindClickListeners(){
        binding.submitBtn.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
    }

    fun back(view: View?) {
        finish()
    }

    override fun onClick(view: View) {
        if (view == binding.submitBtn) {
            // Each tap posts its own delayed task, so repeated taps repeat the update after one
            // second each.
            Handler().postDelayed({
                PrefsUtil.putBoolean(this@AccountCancelActivity, "accountCancelIsSubmitCheck", true)

                binding.submitLl.visibility = View.GONE
                binding.cancelLl.visibility = View.VISIBLE

                Toast.makeText(this@AccountCancelActivity, "已提交管理员审核，请耐心等待", Toast.LENGTH_SHORT).show()
            }, 1000)
        }else if (view == binding.cancelBtn) {
            Handler().postDelayed({
                PrefsUtil.putBoolean(this@AccountCancelActivity, "accountCancelIsSubmitCheck", false)

                binding.submitLl.visibility = View.VISIBLE
                binding.cancelLl.visibility = View.GONE
            }, 1000)
        }

    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = AccountCancelBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        // Runs after the binding is assigned, because both calls read it.
        refreshSubmitState()
        bindClickListeners()
    }
}
