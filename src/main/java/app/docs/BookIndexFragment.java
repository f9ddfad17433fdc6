package app.docs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import uk.co.dalsanor.searchabledocuments.BookIndexEntry;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BookIndexFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class BookIndexFragment extends Fragment implements AdapterView.OnItemClickListener {
    // the fragment initialization parameters
    private static final String ARG_ENTRIES = "entries";
    /**
     * Keys for the fragment arguments: the entry list and a string resource id for the URL base.
     */
    private static final String ARG_URLBASEPATTERN = "urlBasePattern";

    private List<BookIndexEntry> entries;
    private int urlPattern;

    private GridView gridView;

    public BookIndexFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment BookIndexFragment.
     */
    public static BookIndexFragment newInstance(ArrayList<BookIndexEntry> entries, int urlBasePattern) {
        // Values go into arguments so they survive recreation. onViewCreated reads them back.
        BookIndexFragment fragment = new BookIndexFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_ENTRIES, entries);
        args.putInt(ARG_URLBASEPATTERN, urlBasePattern);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement OnEntryClickListener, or attaching fails with an exception.
            listener = (OnEntryClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutIds.fragment_book_index, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so clicks arriving after detach do not reach the old host.
        listener = null;
    }

    private OnEntryClickListener listener;

    public interface OnEntryClickListener {
        /**
         * The host gets the whole list and the clicked index, so it can open all entries
         * positioned on one.
         */
        void onEntrySelected(List<BookIndexEntry> entries, int index);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored while detached or before entries are read.
        if (null != listener) {
            if (entries != null) {
                // Notify the active callbacks interface (the activity, if the
                // fragment is attached to one) that an item has been selected.
                listener.onEntrySelected(entries, position);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        gridView = view.findViewById(ViewIds.entries_grid);

        super.onViewCreated(view, savedInstanceState);

        // Set OnItemClickListener so we can be notified on item clicks
        gridView.setOnItemClickListener(this);
        Bundle args = requireArguments();
        urlPattern = args.getInt(ARG_URLBASEPATTERN);

        entries = args.getParcelableArrayList(ARG_ENTRIES);

        gridView.setAdapter(new ArrayAdapter<BookIndexEntry>(requireActivity(),
                LayoutIds.item_book_index_entry, android.R.id.text1, entries));

        // savedInstanceState is null only on first creation, so a restored selection is not
        // overwritten.
        if (savedInstanceState == null) {
            gridView.setSelection(0);
            gridView.setItemChecked(0, true);
        }
    }
}
