/*
 * Names the four punishment counters. Each constant's max() reads its own limit from the static
 * BanTweaks.WKTB map keyed by Frame, so that map must be filled before any call.
 */
package com.evmemex.plugins.BanTweaks.Types;

import com.evmemex.plugins.BanTweaks.BanTweaks;

public enum Frame {
	
	BANS {
        @Override
        public int max() {
            return BanTweaks.WKTB.get(BANS).intValue();
        }
    },
TEMPBANS {
        @Override
        public int max() {
            return BanTweaks.WKTB.get(TEMPBANS).intValue();
        }
    },
KICKS {
        @Override
        public int max() {
            return BanTweaks.WKTB.get(KICKS).intValue();
        }
    },
WARNINGS {
        @Override
        public int max() {
            return BanTweaks.WKTB.get(WARNINGS).intValue();
        }
    };
	
	public abstract int max();
	
}
