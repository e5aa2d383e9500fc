package com.talbeto.yoga.data;

/**
 * Kinds of workout and challenge. Their names are stored as the workout type of a session.
 */
public enum ChallengeType {
    allenamento_predefinito,
    allenamento_utente,
    sfida_casuale,
    sfida_combo_1,
    sfida_combo_2,
    sfida_combo_3
}
