// Stand-in for Realm's RealmBaseAdapter: an in-memory replacement, not the real library.
// A ListAdapter over an OrderedRealmCollection, refreshed after each commit; subclasses supply getView.
package io.realm;

import android.widget.BaseAdapter;

public abstract class RealmBaseAdapter<T extends RealmModel> extends BaseAdapter {
    protected OrderedRealmCollection<T> adapterData;

    public RealmBaseAdapter(OrderedRealmCollection<T> data) {
        this.adapterData = data;
        synchronized (Realm.ADAPTERS) {
            Realm.ADAPTERS.add(this);
        }
    }

    @Override
    public int getCount() {
        // A null collection throws here, while Realm's adapter counts 0 for null or invalid data.
        return adapterData.size();
    }

    @Override
    public T getItem(int position) {
        return adapterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateData(OrderedRealmCollection<T> data) {
        this.adapterData = data;
        notifyDataSetChanged();
    }
}
