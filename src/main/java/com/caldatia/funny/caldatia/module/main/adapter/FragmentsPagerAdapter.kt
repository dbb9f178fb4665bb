package com.caldatia.funny.caldatia.module.main.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.l

class FragmentsPagerAdapter(fm: FragmentManager?, private val fragments: List<Fragment>) :
    l(fm) {

    override fun a(position: Int): Fragment {
        // Position indexes the list directly and must be within 0 until fragments.size.
        return fragments!![position]
    }

    override fun b(): Int {
        return fragments!!.size
    }
}
