/*
 * Shows the images of one album in a four-column grid. onCreateView finds the list and the loading
 * spinner, and onActivityCreated reads IMAGE_LIST from the arguments and gives it to a
 * SingleAlbumRVAdapter. Once the adapter is set, the grid is shown and the spinner is hidden.
 */
package com.bi.minivideo.main.camera.localvideo.albumchoose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bi.baseui.utils.CustomToast
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.albumchoose.recyclerviewadapters.SingleAlbumRVAdapter

/**
 * A simple [androidx.fragment.app.Fragment] subclass.
 */
class SingleAlbumFragment : Fragment() {
    lateinit var mRecyclerView: RecyclerView
    /**
     * Null when the IMAGE_LIST argument is missing; in that case the adapter is never created.
     */
    private var imageList: ArrayList<String>? = null
    lateinit var mLoading: ProgressBar
    lateinit var mRvAdapter: SingleAlbumRVAdapter

    /**
     * Empty companion object.
     */
    companion object

    fun initViews(viewRoot: View) {
        this.mRecyclerView = viewRoot.findViewById<RecyclerView>(R.id.single_album_rv)!!
        this.mLoading = viewRoot.findViewById<ProgressBar>(R.id.single_album_loading)!!
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_single_album, container, false)
        initViews(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        imageList = arguments?.getStringArrayList("IMAGE_LIST")
        if (imageList != null) {
            // The cast is unchecked: the host must be an AvatarChooseAlbumActivity, or this line
            // throws.
            val activity = activity as AvatarChooseAlbumActivity
            mRvAdapter = SingleAlbumRVAdapter(activity)
            mRecyclerView.adapter = mRvAdapter
            mRecyclerView.layoutManager = GridLayoutManager(this@SingleAlbumFragment.activity, 4)
            // Sets the paths and then notifies the adapter, so the grid draws the whole list at
            // once.
            mRvAdapter.setPaths(imageList!!)
            mRvAdapter.notifyDataSetChanged()
            mRecyclerView.visibility = View.VISIBLE
            mLoading.visibility = View.INVISIBLE
        } else {
            // mRvAdapter stays uninitialised here, so any later use of it would throw.
            CustomToast.showText("Loading images error")
        }
    }
}
