/*
 * Mission states of EndermanXtraBrain; new missions are picked only from IDLE.
 */
package com.bradazo.endermanxtra.brain;

public enum MissionChain {
    IDLE,
    BLOCK_STEAL,
    ENTITY_CARRY,
    MONSTER_DELIVERY,
    COMBAT,
    HARASS,
    ESCAPE
}
