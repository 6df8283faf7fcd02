/*
 * Singleton that holds the documents open for editing and the one currently selected.
 * createDocument replaces the whole list with one document per path and hands it to the listener
 * on the calling thread.
 */
package com.vellefen.lightroom.service.puzzle;

import java.util.ArrayList;
import java.util.List;

public class WLDocumentPuzzleStore {

    private List<WLDocumentPuzzle> mDocuments = new ArrayList<>();
    private static WLDocumentPuzzleStore ourInstance;

    public static WLDocumentPuzzleStore getInstance() {
        if (ourInstance == null) {
            ourInstance = new WLDocumentPuzzleStore();
        }
        return ourInstance;
    }

    public List<WLDocumentPuzzle> getmDocuments() {
        return mDocuments;
    }

    public void createDocument(List<String> path, DocumentGenerateListener generateListener) {
        // Invalid input throws before the clear, so the existing documents stay.
        if (path == null || path.size() == 0) {
            throw new IllegalArgumentException("参数异常");
        } else {
            mDocuments.clear();
        }
        for (String p : path) {
            WLDocumentPuzzle document = new WLDocumentPuzzle(p);
            mDocuments.add(document);
        }
        // The listener gets the live list, not a copy, and a null listener throws only after the
        // list has been rebuilt.
        generateListener.onComplete(mDocuments);
    }


    /**
     * createDocument does not change this field, so it can still point to a document from an
     * earlier list.
     */
    public WLDocumentPuzzle mCurrentDocumentPuzzle;

    public WLDocumentPuzzle getCurrentDocumentPuzzle() {
        return mCurrentDocumentPuzzle;
    }

    public void setCurrentDocumentPuzzle(WLDocumentPuzzle mCurrentDocumentPuzzle) {
        this.mCurrentDocumentPuzzle = mCurrentDocumentPuzzle;
    }

    public interface DocumentGenerateListener {
        void onComplete(List<WLDocumentPuzzle> wlDocumentPuzzles);
    }

}
