/*
 * Shows each Location of the public locations list as one row with its flag, localized name and
 * latency, and reports the index of a tapped row to the public listener. Callers fill locations
 * and set listener directly. The adapter reads both only when it binds or clicks, so after
 * changing the list the caller has to notify the adapter itself.
 */
package pro.rennotec.onevpnandroid.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.joapps.FireVPN.R;

import java.util.ArrayList;

import pro.rennotec.onevpnandroid.object.Location;

public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.ViewHolder> {

    public interface OnServerClickListener {
        void onServerSelected(int position);
    }

    /**
     * Looks up the three child views once per inflated row, so each later bind only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView flagView;
        final TextView nameView;
        final TextView latencyView;

        ViewHolder(View itemView) {
            super(itemView);
            flagView = (ImageView) itemView.findViewById(R.id.server_flag);
            nameView = (TextView) itemView.findViewById(R.id.server_name);
            latencyView = (TextView) itemView.findViewById(R.id.server_latency);
        }
    }

    private final Context context;

    public ArrayList<Location> locations = new ArrayList<>();
    public OnServerClickListener listener;

    public ServerListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's size attributes apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_server, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Location location = locations.get(position);
        // Glide loads the flag from the icon's string form off the main thread, and replaces any
        // earlier load into this recycled ImageView.
        Glide.with(context).load(location.getIcon().toString()).into(holder.flagView);
        holder.nameView.setText(location.getLocalizedName());
        // The latency is formatted through the latency_ms string resource.
        holder.latencyView.setText(context.getString(R.string.latency_ms, location.getLatency()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on a row do nothing.
                if (listener != null) {
                    listener.onServerSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows locations, so an empty list shows no rows.
        return locations.size();
    }
}
