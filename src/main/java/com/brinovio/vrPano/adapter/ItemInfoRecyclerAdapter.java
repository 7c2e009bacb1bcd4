/*
 * Lists info entries of type SCENE, PRODUCT or COMPANY in a RecyclerView and opens the matching
 * screen on tap. Each row shows a name, a rich-text intro and an image, and switches to a local
 * copy of the image when its download record points to a file that exists. Scenes and products
 * open VrSplashActivity with a JSON payload and a TYPE code, and are opened offline only when a
 * cached response for this company exists. Companies open CompanyActivity with the entry's id,
 * name, intro and image.
 */
package com.brinovio.vrPano.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.base.BaseRecyclerAdapter;
import com.brinovio.vrPano.bean.InfoBean;
import com.brinovio.vrPano.utils.ImageLoaders;
import com.brinovio.vrPano.utils.NetworkUtils;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.CompanyActivity;
import com.brinovio.vrPano.view.activity.VrSplashActivity;
import com.zzhoujay.richtext.RichText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemInfoRecyclerAdapter extends BaseRecyclerAdapter<InfoBean, ItemInfoRecyclerAdapter.ViewHolder> {
    private List<InfoBean> infoList = new ArrayList<>();
    /**
     * Company the list belongs to. It is sent in scene and product payloads and used to build the
     * cache lookup key.
     */
    private int companyId;
    /**
     * Used to start activities and to build the offline dialogs.
     */
    private Context hostContext;

    public ItemInfoRecyclerAdapter(List<InfoBean> items, int companyId, Context context) {
        super(context, items);
        this.infoList = items;
        this.companyId = companyId;
        this.hostContext = context;
    }

    @Override
    public void onBindViewHolder(ItemInfoRecyclerAdapter.ViewHolder holder, int position) {
        holder.bind(position, infoList.get(position));
    }

    @Override
    public ItemInfoRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_info, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        ImageView iconView;
        TextView introView;
        /**
         * Index saved by bind. openScene, openProduct and onClick read the entry at this index
         * from infoList.
         */
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            introView = (TextView) itemView.findViewById(R.id.intro);
        }

        /**
         * 打开产品
         */
        private void openProduct() {
            // JSON errors are only printed, so a failed put still sends the keys that were set
            // before it.
            JSONObject productObj = new JSONObject();
            try {
                productObj.put("companyId", companyId);
                productObj.put("productId", infoList.get(position).getId());
                productObj.put("langCode", VRApp.languageCode);
                productObj.put("resType", VRApp.resolutionLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            Intent intent = new Intent(VRApp.appContext, VrSplashActivity.class);
            // TYPE 2 is used here for products and 1 in openScene for scenes, with the payload in
            // the JSON extra.
            intent.putExtra("TYPE", 2);
            intent.putExtra("JSON", productObj.toString());
            hostContext.startActivity(intent);
        }

        /**
         * 打开场景
         */
        private void openScene() {
            JSONObject sceneObj = new JSONObject();
            try {
                sceneObj.put("companyId", companyId);
                sceneObj.put("sceneId", infoList.get(position).getId());
                sceneObj.put("langCode", VRApp.languageCode);
                sceneObj.put("resType", VRApp.resolutionLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            Log.e("entervrjson", sceneObj.toString());

            Intent intent = new Intent(VRApp.appContext, VrSplashActivity.class);
            intent.putExtra("TYPE", 1);
            intent.putExtra("JSON", sceneObj.toString());
            hostContext.startActivity(intent);
        }

        public void bind(final int position, InfoBean infoBean) {
            this.position = position;
            nameView.setText(infoBean.getName());
            // An empty intro clears the view, so a recycled row does not keep the previous text.
            if (!TextUtils.isEmpty(infoBean.getIntro())) {
                RichText.from(infoBean.getIntro()).autoFix(false).into(introView);
            } else {
                introView.setText("");
            }
            // The remote image loads first. If a download record for the same URL has a file on
            // disk, that file is then loaded into the same view.
            ImageLoaders.loadImage(infoList.get(position).getImagePath(), iconView);
            //判断图片是否已经下载到本地
            Progress progress = DownloadManager.getInstance().get(infoList.get(position).getImagePath());
            if (progress != null && progress.filePath != null) {
                File file = new File(progress.filePath);
                boolean exists = file.exists();
                if (exists) {
                    ImageLoaders.loadImage(progress.filePath, iconView);
                }
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (infoList.get(position).getType()) {
                case "SCENE":
                    //检查没网的时候是否存在
                    boolean networkAvailable = NetworkUtils.isNetworkAvailable(hostContext);
                    // A scene opens when the network is up or a cached response for this company's
                    // download query exists. Otherwise a dialog asks the user to check the
                    // network.
                    if (CacheDaoHelper.getInstance().getCacheByUrl("http://admin.sample-site.example/api/scene?companyid=" + companyId + "&download=true") != null || networkAvailable) {
                        openScene();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
                        builder.setTitle(R.string.no_net_and_data);
                        builder.setMessage(R.string.no_data_check_net);
                        builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                    break;
                case "PRODUCT":
                    //检查没网的时候是否存在
                    boolean networkAvailable2 = NetworkUtils.isNetworkAvailable(hostContext);
                    // Same check as for scenes, using the same cached scene query.
                    if (CacheDaoHelper.getInstance().getCacheByUrl("http://admin.sample-site.example/api/scene?companyid=" + companyId + "&download=true") != null || networkAvailable2) {
                        openProduct();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
                        builder.setTitle(R.string.no_net_and_data);
                        builder.setMessage(R.string.no_data_check_net);
                        builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                    break;
                case "COMPANY":
                    // Shadows the adapter's companyId field, so the opened company is the tapped
                    // entry's id and not the list's company.
                    int companyId = Integer.valueOf(infoList.get(position).getId());
                    Intent intent = new Intent(VRApp.appContext, CompanyActivity.class);
                    intent.putExtra("companyid", companyId);
                    intent.putExtra("NAME", infoList.get(position).getName());
                    intent.putExtra("INTRO", infoList.get(position).getIntro());
                    intent.putExtra("IMAGE", infoList.get(position).getImagePath());
                    hostContext.startActivity(intent);
                    break;
                default:
                    Toast.makeText(VRApp.appContext, "default", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
