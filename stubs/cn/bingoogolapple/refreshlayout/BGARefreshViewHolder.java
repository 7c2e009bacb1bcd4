// Stand-in for the BGARefreshLayout library's view holder base (cn.bingoogolapple.refreshlayout): whether loading more is on and its text, written from the app's callers.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

public abstract class BGARefreshViewHolder {
    protected Context mContext;
    boolean loadingMoreEnabled;
    String loadingMoreText = "";

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        loadingMoreEnabled = isLoadingMoreEnabled;
    }

    public void setLoadingMoreText(String loadingMoreText) {
        this.loadingMoreText = loadingMoreText;
    }
}
