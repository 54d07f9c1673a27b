/*
 * Holds the state the message screens share: the current folder, the loaded messages and the URL
 * of the next page, plus LiveData that report removed or changed list positions and the screen
 * title. Mutators change the list first and then post the position, so an observer can notify its
 * adapter. Each LiveData field is created lazily by its getter. removeMessage, deleteMessage,
 * setMessageRead and setFolder use the fields directly, so the matching getter must have run
 * before them.
 */
package com.sylarix.android.profile.message;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.sylarix.android.utils.ServerActions;

import java.util.ArrayList;
import java.util.List;

public class MessageViewModel extends AndroidViewModel {
    private String nextUrl = null;
    /**
     * Starts in the inbox; the folder name goes into request paths as "users/pm/<folder>".
     */
    private String folder = "inbox";
    private List messages = new ArrayList();
    private MutableLiveData<Integer> removedPositions;
    private MutableLiveData<Integer> changedPositions;
    private MutableLiveData<String> titleLiveData;

    public MessageViewModel(Application application) {
        super(application);

    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public void setFolder(String folder) {

        titleLiveData.setValue(folder);
        this.folder = folder;
    }

    public List getMessages() {
        return messages;
    }

    public Object getMessage(int pos) {
        return messages.get(pos);
    }

    public void addMessage(Object message) {
        messages.add(message);
    }

    public void removeMessage(int pos) {
        messages.remove(pos);
        removedPositions.setValue(pos);
    }

    public void deleteMessage(int pos) {
        // The thread id is read before the entry is removed. It is sent with a delete action and a
        // flag telling whether the current folder is drafts.
        ServerActions.markPmAction(getApplication().getApplicationContext(), ((PrivateMessage) messages.get(pos)).getThreadId(), "delete", folder.equals("draft"));
        messages.remove(pos);
        removedPositions.setValue(pos);
    }

    public void setMessageRead(int pos, Boolean msgStatus) {
        PrivateMessage message = (PrivateMessage) messages.get(pos);
        message.setRead(msgStatus);
        messages.set(pos, message);

        changedPositions.setValue(pos);

    }

    public String getNextUrl() {
        // Empty text and the literal text "null" both count as no further page, so callers only
        // need a null check.
        if (nextUrl != null && (nextUrl.equals("") || nextUrl.equals("null"))) {
            nextUrl = null;
        }
        return nextUrl;
    }

    public MutableLiveData<Integer> getRemovedPositions() {
        if (removedPositions == null) {
            removedPositions = new MutableLiveData<>();
        }
        return removedPositions;
    }

    public String getFolder() {
        return folder;
    }

    public MutableLiveData<Integer> getChangedPositions() {
        if (changedPositions == null) {
            changedPositions = new MutableLiveData<>();
        }
        return changedPositions;
    }

    public MutableLiveData<String> getTitleLiveData() {
        if (titleLiveData == null) {
            titleLiveData = new MutableLiveData<>();
        }

        return titleLiveData;
    }
}
