package com.caltezo.kyc

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The KYC summary that gates the asset pages and the legal withdrawal: built level by level as
 * KycUtil does, it tells the level passed and whether the next one is under review or all passed.
 */
class KycStatusTest {

    @Test
    fun reviewStatusFollowsTheFirstLevelNotPassed() {
        val reviewing = KycStatus().apply {
            addLevel(1)
            addLevel(2)
            setCurrentLevel(3)
            setCurrentLevelFlag(1)
        }
        assertEquals(2, reviewing.level)
        assertEquals(1, reviewing.reviewStatus)

        val passed = KycStatus().apply { addLevel(1) }
        assertEquals(1, passed.level)
        assertEquals(2, passed.reviewStatus)

        assertEquals(0, KycStatus().reviewStatus)
    }
}
