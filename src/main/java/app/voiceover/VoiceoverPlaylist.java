/*
 * Holds the ordered items for one voiceover run together with the data and extra they are played
 * with, and steps through them for its VoiceoverController. Each onCompletion call moves the index
 * forward one and plays the new current item through the owner's playItem. The owner is held
 * weakly, so the playlist stops playing once the controller is gone. Subclasses supply the items
 * through loadItems and can filter them with isPlayable.
 */
package app.voiceover;

import java.lang.ref.WeakReference;
import java.util.List;

import listeners.OnCompletionListener;

public abstract class VoiceoverPlaylist<Data, Extra, What>
        implements OnCompletionListener {

    private Data currentData;

    protected Extra extra;

    /**
     * -1 means no item has been played yet; the first onCompletion moves it to 0.
     */
    private int index = -1;

    protected List<What> items;

    protected final WeakReference<? extends VoiceoverController<Data, Extra, What>> owner;

    public VoiceoverPlaylist(VoiceoverController<Data, Extra, What> owner) {
        this.owner = new WeakReference<VoiceoverController<Data, Extra, What>>(owner);
    }

    private void advance() {
        setIndex(getIndex() + 1);
    }

    private void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void onCompletion() {
        advance();
        playCurrent();
    }

    /**
     * Throws when the index is outside the loaded items, so callers check the bounds first.
     */
    public What currentItem() {
        return items.get(index);
    }

    public Data getCurrentData() {
        return currentData;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Items are reloaded only when data is set; with null data the previous list stays.
     */
    public void reloadItems() {
        if (currentData != null) {
            items = loadItems();
        }
    }

    protected boolean isPlayable(What item, Data data) {
        return data != null;
    }

    /**
     * Returns false when the owner is gone or the index has passed the last item, and true
     * otherwise, even when the item was skipped as unplayable; a skipped item starts no playback,
     * so no completion arrives to move the playlist on.
     */
    public boolean playCurrent() {
        VoiceoverController<Data, Extra, What> owner = this.owner.get();
        if (owner == null) {
            return false;
        }
        if (index >= items.size()) {
            return false;
        }
        What currentItem = currentItem();
        if (isPlayable(currentItem, currentData)) {
            owner.playItem(currentItem, currentData, extra);
        }
        return true;
    }

    /**
     * Puts the index back before the first item and clears data and extra; the loaded items stay.
     */
    public void reset() {
        setIndex(-1);
        setCurrentData(null);
        setExtra(null);
    }

    public void setCurrentData(Data currentData) {
        this.currentData = currentData;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public abstract List<What> loadItems();

}
