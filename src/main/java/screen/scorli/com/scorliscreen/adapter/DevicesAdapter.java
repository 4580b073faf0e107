/*
 * Binds the scanned devices in found to rows and keeps selected, a raw list of GameLabels, in step
 * with taps on those rows. found is observed with the activity as lifecycle owner, and each change
 * rebinds one row or the whole list. Binding and tapping both look up the row's address in
 * selected by a linear scan of description. A device added more than once still shows as selected,
 * and a tap removes only the first match.
 */
package screen.scorli.com.scorliscreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.game.GameLabels;
import ble.PendingQueue;
import devices.DeviceEntry;
import screen.scorli.com.scorliscreen.R;
import screen.scorli.com.scorliscreen.ScannerActivity;

/**
 * Lists the devices the scan found. A row is selected when the selected list holds an entry
 * whose description is the device address; tapping a row adds or removes that entry.
 */
public final class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.DeviceHolder> {
    public final PendingQueue found;
    /**
     * Entries are cast to GameLabels when read, so any other element type fails with
     * ClassCastException.
     */
    public final List selected;

    public DevicesAdapter(ScannerActivity activity, PendingQueue found, List selected) {
        this.found = found;
        this.selected = selected;
        // An updated device carries its index in changedIndex; a new or cleared list has none.
        found.observe(activity, new Observer<PendingQueue>() {
            @Override
            public void onChanged(PendingQueue devices) {
                if (devices.changedIndex != null) {
                    notifyItemChanged(devices.changedIndex);
                } else {
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        DeviceEntry entry = found.entries.get(position);
        String address = entry.device.getAddress();
        // A device that advertised no name shows its address in both text views.
        holder.name.setText(entry.deviceName != null ? entry.deviceName : address);
        holder.address.setText(address);
        // The signal strength number is formatted through the scanner_rssi string resource.
        holder.rssi.setText(holder.itemView.getContext().getString(R.string.scanner_rssi, entry.rssi));
        // The check state is worked out again on every bind rather than kept in the holder, so
        // recycled rows show the current selection.
        holder.selectedBox.setChecked(find(address) != null);
    }

    @Override
    public int getItemCount() {
        return found.entries.size();
    }

    /** The selected entry for the address, or null. */
    private GameLabels find(String address) {
        // Linear in the size of selected; the address must match description exactly.
        for (Object entry : selected) {
            if (address.equals(((GameLabels) entry).description)) {
                return (GameLabels) entry;
            }
        }
        return null;
    }

    public final class DeviceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name;
        final TextView address;
        final TextView rssi;
        final CheckBox selectedBox;

        DeviceHolder(View view) {
            super(view);
            name = view.findViewById(R.id.device_name);
            address = view.findViewById(R.id.device_address);
            rssi = view.findViewById(R.id.device_rssi);
            selectedBox = view.findViewById(R.id.device_selected);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes when the row was removed or the data changed before the next
            // layout, and the tap is then ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            DeviceEntry entry = found.entries.get(position);
            String mac = entry.device.getAddress();
            GameLabels saved = find(mac);
            if (saved != null) {
                selected.remove(saved);
            } else {
                // The new entry uses the same name fallback as the row and stores the address as
                // description, so find matches it later.
                GameLabels device = new GameLabels();
                device.name = entry.deviceName != null ? entry.deviceName : mac;
                device.description = mac;
                selected.add(device);
            }
            // Only this row is rebound, which is enough to flip its check box.
            notifyItemChanged(position);
        }
    }
}
