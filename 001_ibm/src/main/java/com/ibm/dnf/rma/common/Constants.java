/*
 * Builds two read-only lookup tables once, when the class loads, mapping each authorisation
 * direction and each query or answer type to its display text.
 */
package com.ibm.dnf.rma.common;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Texts naming the kind of an RMA object in the parameters of business events.
 */
public final class Constants {

    public static final Map<Authorisation.Type, String> RMA_OBJECT_TYPE_MAP;

    public static final Map<AbstractQueryAnswer.Type, String> RMA_OBJECT_TYPE_MAP_QNA;

    static {
        Map<Authorisation.Type, String> auth = new EnumMap<Authorisation.Type, String>(Authorisation.Type.class);
        auth.put(Authorisation.Type.TO_SND, "authorisation to send");
        auth.put(Authorisation.Type.TO_RCV, "authorisation to receive");
        // Wrapping the EnumMap makes put throw UnsupportedOperationException; every constant of
        // both enums has an entry, so get gives null only for a null key.
        RMA_OBJECT_TYPE_MAP = Collections.unmodifiableMap(auth);

        Map<AbstractQueryAnswer.Type, String> qna = new EnumMap<AbstractQueryAnswer.Type, String>(AbstractQueryAnswer.Type.class);
        qna.put(AbstractQueryAnswer.Type.SENT, "sent query");
        qna.put(AbstractQueryAnswer.Type.RECEIVED, "received query");
        RMA_OBJECT_TYPE_MAP_QNA = Collections.unmodifiableMap(qna);
    }

    private Constants() {
    }
}
