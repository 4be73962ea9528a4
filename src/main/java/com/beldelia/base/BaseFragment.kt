/*
 * Gives fragments a common parent whose lifecycle overrides do nothing beyond calling the Fragment
 * superclass, except onViewCreated, whose body is empty. Subclasses get a handleKeyEvent hook that
 * returns false by default, meaning the key event was not handled.
 */
package com.beldelia.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * fragment父类
 */
open class BaseFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A Fragment built without a layout id returns null here, so a subclass that shows UI must
        // override this method.
        return super.onCreateView(inflater, container, savedInstanceState)
    }



    /**
     * 处理按键事件
     * @return true表示事件已处理
     */
    open fun handleKeyEvent(event: KeyEvent?): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * The body is empty, so subclasses add their view setup by overriding this method.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

    }

    override fun onStart() {
        super.onStart()
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onDetach() {
        super.onDetach()
    }
}
