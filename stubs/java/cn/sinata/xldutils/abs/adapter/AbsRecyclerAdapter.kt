// Stand-in for xldutils' AbsRecyclerAdapter: item layout per position, bind hook, item click listener.
package cn.sinata.xldutils.abs.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class AbsRecyclerAdapter(protected val mContext: Context) : RecyclerView.Adapter<AbsRecyclerAdapter.BaseViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(holder: BaseViewHolder, view: View, position: Int)
    }

    @JvmField
    protected var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    protected abstract fun getItemLayoutId(position: Int): Int

    protected abstract fun bindItem(holder: BaseViewHolder, position: Int)

    override fun getItemViewType(position: Int): Int = getItemLayoutId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) = bindItem(holder, position)

    class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun getDataBinding(): ViewDataBinding =
            DataBindingUtil.getBinding(itemView) ?: DataBindingUtil.bind<ViewDataBinding>(itemView)!!
    }
}
