package com.brideno.audio;

import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.Resource;
import com.brideno.core.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The files attached to an item; a tap asks the listener to open the file by its type, or to offer
 * the purchase while the item is locked.
 */
public abstract class BaseResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onPurchaseVideo();

        void onClickPDFListener(int position);

        void onClickPNGListener(int position);

        void onClickEPubListener(int position);

        void onClickJPGListener(int position);

        void onClickDOCListener(int position);
    }

    protected final LayoutInflater inflater;
    protected final int textColor;
    protected final OnItemClickListener listener;
    protected final Video video;
    protected List<Resource> resources = new ArrayList<>();

    public BaseResourceAdapter(LayoutInflater inflater, int textColor, OnItemClickListener listener, Video video) {
        this.inflater = inflater;
        this.textColor = textColor;
        this.listener = listener;
        this.video = video;
    }

    public void setDataSource(List<Resource> resources) {
        this.resources = resources;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    /** Locked: not purchased and sold by a product (the details screen's rule, free ids aside). */
    protected boolean isLocked() {
        String productId = video.getProductId();
        return !video.isPurchased() && !TextUtils.isEmpty(productId) && !productId.equals("0") && !productId.equals("Free");
    }

    /** Hands the tap on by the file's type; audio is played by the adapter itself. */
    protected void onResourceClick(int position, Runnable playAudio) {
        if (isLocked()) {
            listener.onPurchaseVideo();
            return;
        }
        String type = resources.get(position).getType().toLowerCase();
        if (type.equals("pdf")) listener.onClickPDFListener(position);
        else if (type.equals("png")) listener.onClickPNGListener(position);
        else if (type.equals("jpg") || type.equals("jpeg")) listener.onClickJPGListener(position);
        else if (type.equals("epub")) listener.onClickEPubListener(position);
        else if (type.equals("doc") || type.equals("docx")) listener.onClickDOCListener(position);
        else if (type.equals("mp3")) playAudio.run();
    }
}
