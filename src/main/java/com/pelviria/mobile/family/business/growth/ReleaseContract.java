package com.pelviria.mobile.family.business.growth;

import com.fendaria.edu.library.base.g;

import java.util.List;

public final class ReleaseContract {

    public interface IReleaseView extends g {
        void uploadOk();
    }

    public interface IReleasePresenter {
        void uploadImageFiles(String babyId, List<String> filePaths);
        void uploadAudioFiles(String babyId, List<String> filePaths);
        /**
         * A video upload carries its cover path; all three uploads report success through
         * uploadOk.
         */
        void uploadVideoFiles(String babyId, String videoPath, String coverPath);
    }

}
