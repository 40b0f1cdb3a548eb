package com.yy.base.event.kvo.list;

import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoSource;

import java.util.List;

/**
 * Changes inside a list field of a KvoSource. A source reports items inserted into its list
 * with notifyInsert; observers read the kind and range of the change from the event.
 */
public final class KvoListHelper {
    private KvoListHelper() {
    }

    public enum KvoListChangeType {
        KvoEventArg_Type_Insert
    }

    /** A range of list positions. */
    public static final class NSRange {
        public final int position;
        public final int length;

        NSRange(int position, int length) {
            this.position = position;
            this.length = length;
        }
    }

    /** Tells the observers of the list field called name that length items were put at position. */
    public static void notifyInsert(KvoSource source, String name, List<?> list, int position, int length) {
        source.notifyKvoEvent(name, new KvoEventIntent(source, list, new NSRange(position, length)));
    }

    /** The kind of list change; null when the whole value was set. */
    public static KvoListChangeType getNotifyType(KvoEventIntent intent) {
        return intent.arg() instanceof NSRange ? KvoListChangeType.KvoEventArg_Type_Insert : null;
    }

    public static NSRange getNotifyRange(KvoEventIntent intent) {
        return (NSRange) intent.arg();
    }
}
