package com.mivalix.trainsity.bangkok;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.model.ItemCatalog;

/**
 * A list fragment representing a list of Maps. This fragment
 * also supports tablet devices by allowing list items to be given an
 * 'activated' state upon selection. This helps indicate which item is
 * currently being viewed in a {@link app.transit.SvgMapFragment}.
 * <p/>
 * Activities containing this fragment MUST implement the {@link MapSelectionListener}
 * interface.
 */
public class MapListFragment extends ListFragment {

    /**
     * A dummy implementation of the {@link MapSelectionListener} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static MapSelectionListener DUMMY_CALLBACKS = 
    		new MapSelectionListener() {
        		@Override
        		public void onMapSelected(String id) {
        		}
    	};
    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private MapSelectionListener callbacks = DUMMY_CALLBACKS;
    /**
     * The current activated item position. Only used on tablets.
     */
    private int activatedPosition = ListView.INVALID_POSITION;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MapListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter shows ItemCatalog.ItemStore.items in order, so a list position is also an index into
        // that list. The click handler relies on this.
        setListAdapter(new MapItemAdapter(
                getActivity(),
                R.layout.map_list_item,
                ItemCatalog.ItemStore.items));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Activities containing this fragment must implement its callbacks.
        if (!(context instanceof MapSelectionListener)) {
            // Fails at attach time instead of silently sending selections to the dummy listener.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        callbacks = (MapSelectionListener) context;
    }

    @Override
    public void onDetach() {
        // After detach, clicks reach only the no-op listener, so the old activity is no longer
        // referenced.
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        callbacks = DUMMY_CALLBACKS;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // position is used directly as an index into ItemCatalog.ItemStore.items, which holds only while the
        // adapter shows that same list unfiltered.
        super.onListItemClick(listView, view, position, id);

        // Notify the active callbacks interface (the activity, if the
        // fragment is attached to one) that an item has been selected.
        callbacks.onMapSelected(ItemCatalog.ItemStore.items.get(position).getId());
        // Records the row so it can be saved and restored when the fragment is recreated.
        setActivatedPosition(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored while no row is active, so restoring then leaves every row unchecked.
        if (activatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt("activated_position", activatedPosition);
        }
    }

    /**
     * Turns on activate-on-click mode. When this mode is on, list items will be
     * given the 'activated' state when touched.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // When setting CHOICE_MODE_SINGLE, ListView will automatically
        // give items the 'activated' state when touched.
        getListView().setChoiceMode(activateOnItemClick
                ? ListView.CHOICE_MODE_SINGLE
                : ListView.CHOICE_MODE_NONE);
    }

    /**
     * Checks the given row, or unchecks the previously active row when given INVALID_POSITION.
     */
    private void setActivatedPosition(int position) {
        // INVALID_POSITION means "clear", so the old position is unchecked instead of checking a
        // new row.
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(activatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        // Stored even when invalid, so after a clear nothing is saved in the instance state.
        activatedPosition = position;
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface MapSelectionListener {
        /**
         * Callback for when an item has been selected.
         */
        public void onMapSelected(String id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("activated_position")) {
            // Restores through setActivatedPosition so the row is checked again, not just the
            // field.
            setActivatedPosition(savedInstanceState.getInt("activated_position"));
        }

        // Both calls together remove the line between rows.
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
    }

}
