/*
 * Holds a single text view in a list row and sets the given string on it in bind.
 */
package com.zenvora.yxapp.modules.detail.timeline;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.R;

public class ParticipateViewHolder extends RecyclerView.ViewHolder {
    private TextView participateText;

    public ParticipateViewHolder(View itemView) {
        super(itemView);

        participateText = itemView.findViewById(R.id.other_participate_tv);
    }

    public void bind(String text) {
        participateText.setText(text);
    }
}
