// Stand-in for xldutils' ListToAdapter: an AbsRecyclerAdapter over a list.
package cn.sinata.xldutils.abs.adapter

import android.content.Context

abstract class ListToAdapter<T, L : List<T>>(context: Context, private val mData: L) : AbsRecyclerAdapter(context) {

    fun getData(): L = mData

    protected abstract fun onBindViewHolderHF(holder: BaseViewHolder, position: Int, item: T)

    override fun bindItem(holder: BaseViewHolder, position: Int) = onBindViewHolderHF(holder, position, mData[position])

    override fun getItemCount(): Int = mData.size
}
