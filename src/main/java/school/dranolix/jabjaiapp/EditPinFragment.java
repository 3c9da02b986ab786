/*
 * Drives a six-digit PIN entry pad for changing a PIN, localised in Thai or English. Each digit
 * key appends to a shared list of digits, and conditionningPinButton then fills the matching
 * indicator dot; the delete key removes the last digit and clears its dot. When the sixth digit
 * arrives, the digits are joined and passed, together with the "First PIN" argument, to an
 * EditPinConfirmFragment that replaces this one in the host MainActivity. The strings must be
 * loaded in onCreate before onCreateView reads the title, and the host must be a MainActivity. An
 * HMAC-SHA256 helper and a hex formatter sit alongside the pad.
 */
package school.dranolix.jabjaiapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Fragment hosted by MainActivity. It keeps the digits typed so far in mListPin, whose size
 * decides which indicator dot changes and when navigation happens.
 */
public class EditPinFragment extends Fragment {
    /**
     * Host activity, cast once in onCreate and later used for navigation through replaceFragment.
     */
    private MainActivity activity;
    private FrameLayout frameLayout1;
    private FrameLayout frameLayout2;
    private FrameLayout frameLayout3;
    private FrameLayout frameLayout4;
    private FrameLayout frameLayout5;
    private FrameLayout frameLayout6;
    private FrameLayout frameLayout7;
    private FrameLayout frameLayout8;
    /**
     * Next key. The delete handler hides and disables it when the count falls back to five.
     */
    private FrameLayout frameLayoutNext;
    private FrameLayout frameLayoutDelete;
    private FrameLayout frameLayout9;
    private FrameLayout frameLayout0;
    /**
     * mPin1 to mPin6 are the six indicator dots. Dot n shows selected_item exactly while at least
     * n digits are entered.
     */
    private TextView mPin1;
    private TextView mPin2;
    private TextView mPin3;
    private TextView mPin4;
    private TextView mPin5;
    private TextView mPin6;
    /**
     * alertText and titlePinCode are set by loadStringTH or loadStringEN. They stay null if the
     * user language is neither TH nor EN.
     */
    private String alertText;
    /**
     * Entered digits, one single-character string per key press in order, capped at six. It is
     * recreated each time setPin runs, that is, each time the view is inflated.
     */
    private List<String> mListPin;
    private TextView titleText;
    private String titlePinCode;
    /**
     * JCA name used both for the key spec and for looking up the Mac instance.
     */
    private static final String HASH_ALGORITHM = "HmacSHA256";

    /**
     * Reads the stored user language and loads the matching string pair. Any other language value
     * leaves both fields unchanged.
     */
    private void loadStringResource() {
        if(UserData.getUserLanguage(getActivity()) == UserData.Language.TH){
            loadStringTH();
        }else if(UserData.getUserLanguage(getActivity()) == UserData.Language.EN){
            loadStringEN();
        }
    }

    private void loadStringTH(){
        alertText = getString(R.string.alert);
        titlePinCode = getString(R.string.title_fill_key);
    }

    private void loadStringEN(){
        alertText = getString(R.string.alert_eng);
        titlePinCode = getString(R.string.title_fill_key_eng);
    }

    public EditPinFragment() {
    }

    /**
     * Attaches an empty argument Bundle, so a "First PIN" value is present only if a caller adds
     * it to these arguments afterwards.
     */
    public static EditPinFragment newInstance() {
        EditPinFragment fragment = new EditPinFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView, because initInstance sets the title from titlePinCode.
        loadStringResource();

        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than MainActivity.
        activity = (MainActivity) getActivity();
        activity.setToolbarBackMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_pin, container, false);
        initInstance(rootView);
        return rootView;
    }

    /**
     * Binds the ten digit keys, delete, Next, six dots and the title from fragment_edit_pin, then
     * wires the handlers. All handlers use these fields, so binding has to finish first.
     */
    private void initInstance(View rootView) {
        frameLayout1 = (FrameLayout) rootView.findViewById(R.id.frame_number1);
        frameLayout2 = (FrameLayout) rootView.findViewById(R.id.frame_number2);
        frameLayout3 = (FrameLayout) rootView.findViewById(R.id.frame_number3);
        frameLayout4 = (FrameLayout) rootView.findViewById(R.id.frame_number4);
        frameLayout5 = (FrameLayout) rootView.findViewById(R.id.frame_number5);
        frameLayout6 = (FrameLayout) rootView.findViewById(R.id.frame_number6);
        frameLayout7 = (FrameLayout) rootView.findViewById(R.id.frame_number7);
        frameLayout8 = (FrameLayout) rootView.findViewById(R.id.frame_number8);
        frameLayout9 = (FrameLayout) rootView.findViewById(R.id.frame_number9);
        frameLayout0 = (FrameLayout) rootView.findViewById(R.id.frame_number0);
        frameLayoutDelete = (FrameLayout) rootView.findViewById(R.id.frame_deletePin);
        frameLayoutNext = (FrameLayout) rootView.findViewById(R.id.frame_next);
        mPin1 = (TextView) rootView.findViewById(R.id.text_pin1);
        mPin2 = (TextView) rootView.findViewById(R.id.text_pin2);
        mPin3 = (TextView) rootView.findViewById(R.id.text_pin3);
        mPin4 = (TextView) rootView.findViewById(R.id.text_pin4);
        mPin5 = (TextView) rootView.findViewById(R.id.text_pin5);
        mPin6 = (TextView) rootView.findViewById(R.id.text_pin6);

        titleText = (TextView) rootView.findViewById(R.id.titlePad);
        titleText.setText(titlePinCode);
        setPin();
    }

    /**
     * Installs one click handler per key. The ten digit handlers differ only in the digit they
     * append.
     */
    private void setPin() {
        mListPin = new ArrayList<>();
        /*
         *  Add digit to pin when a number is clicked
         */
        frameLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size <= 5 check lets a key press through only while fewer than six digits
                // exist. For example, at size 5 a press adds a sixth digit and triggers
                // navigation, and at size 6 presses are ignored.
                if (mListPin.size() <= 5) {
                    mListPin.add("1");
                    conditionningPinButton();
                }
            }
        });
        frameLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("2");
                    conditionningPinButton();
                }
            }
        });
        frameLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("3");
                    conditionningPinButton();
                }
            }
        });
        frameLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("4");
                    conditionningPinButton();
                }
            }
        });
        frameLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("5");
                    conditionningPinButton();
                }
            }
        });
        frameLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("6");
                    conditionningPinButton();
                }
            }
        });
        frameLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("7");
                    conditionningPinButton();
                }
            }
        });
        frameLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("8");
                    conditionningPinButton();
                }
            }
        });
        frameLayout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("9");
                    conditionningPinButton();
                }
            }
        });
        frameLayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListPin.size() <= 5) {
                    mListPin.add("0");
                    conditionningPinButton();
                }
            }
        });
        /*
         *  Remove last number
         */
        frameLayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press with an empty list is ignored, so remove is never called with index -1.
                if (mListPin.size() != 0) {
                    mListPin.remove(mListPin.size() - 1);
                    // The size after removal names the dot to clear. For example, going from 3 to
                    // 2 digits clears mPin3. The size-5 case also hides the Next key.
                    if (mListPin.size() == 5) {
                        frameLayoutNext.setVisibility(View.INVISIBLE);
                        frameLayoutNext.setEnabled(false);
                        mPin6.setBackgroundResource(R.drawable.non_selected_item);
                    } else if (mListPin.size() == 4) {
                        mPin5.setBackgroundResource(R.drawable.non_selected_item);
                    } else if (mListPin.size() == 3) {
                        mPin4.setBackgroundResource(R.drawable.non_selected_item);
                    } else if (mListPin.size() == 2) {
                        mPin3.setBackgroundResource(R.drawable.non_selected_item);
                    } else if (mListPin.size() == 1) {
                        mPin2.setBackgroundResource(R.drawable.non_selected_item);
                    } else if (mListPin.size() == 0) {
                        mPin1.setBackgroundResource(R.drawable.non_selected_item);
                    }
                }
            }
        });

        frameLayoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }

    /**
     * Called after each append. The new size n marks dot n as selected, so dots fill left to right
     * and never skip one.
     */
    private void conditionningPinButton(){
        if (mListPin.size() == 1) {
            mPin1.setBackgroundResource(R.drawable.selected_item);
        } else if (mListPin.size() == 2) {
            mPin2.setBackgroundResource(R.drawable.selected_item);
        } else if (mListPin.size() == 3) {
            mPin3.setBackgroundResource(R.drawable.selected_item);
        } else if (mListPin.size() == 4) {
            mPin4.setBackgroundResource(R.drawable.selected_item);
        } else if (mListPin.size() == 5) {
            mPin5.setBackgroundResource(R.drawable.selected_item);
        } else if (mListPin.size() == 6) {
            mPin6.setBackgroundResource(R.drawable.selected_item);

            // Concatenates the digits in entry order. For example, presses 1,2,3,4,5,6 give
            // "123456".
            String mPinEdit = "";
            for (int i = 0; i < mListPin.size(); i++){
                mPinEdit += mListPin.get(i);
            }

            // getArguments() is the Bundle set in newInstance. Its "First PIN" value is passed on
            // under the key "Second PIN", and the newly typed digits go under "New Password".
            String mReceivePin = getArguments().getString("First PIN");
            EditPinConfirmFragment fragment = new EditPinConfirmFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Second PIN",mReceivePin);
            bundle.putString("New Password",mPinEdit);
            fragment.setArguments(bundle);
            replaceFragment(fragment);
        }
    }

    /*
     * Hash message
     */
    public void hashMac(String text, String key) throws SignatureException {

        try {
            // The key bytes and text bytes come from String.getBytes() with the platform default
            // charset, so non-ASCII input hashes differently across charsets.
            SecretKeySpec keySpec = new SecretKeySpec(
                    key.getBytes(),
                    HASH_ALGORITHM);
            Mac mac = Mac.getInstance(keySpec.getAlgorithm());
            mac.init(keySpec);
            // doFinal gives the 32-byte HMAC-SHA256 tag of the whole text in one call.
            byte[] rawHmac = mac.doFinal(text.getBytes());
            toHexString(rawHmac);
            return;

        } catch (NoSuchAlgorithmException e) {
            throw new SignatureException("error building signature, no such algorithm in device " + HASH_ALGORITHM);

        } catch (InvalidKeyException e) {
            throw new SignatureException("error building signature, invalid key " + HASH_ALGORITHM);
        }
    }

    /**
     * Formats a byte array as hexadecimal characters.
     *
     * @param bytes an array of bytes
     */
    public void toHexString(byte[] bytes) {

        // Sized for two characters per byte. A 32-byte HMAC gives 64 characters.
        Formatter formatter = new Formatter(new StringBuilder(bytes.length * 2));

        for (byte b : bytes) {
            // %02x prints a byte as its unsigned value in two lowercase hex digits. For example,
            // -1 becomes "ff" and 10 becomes "0a".
            formatter.format("%02x", b);
        }

        formatter.toString();
    }
    /**
     * Records the new fragment as current on the activity, then swaps it into the mainContent
     * container. commit() schedules the transaction rather than running it immediately, and
     * nothing is added to the back stack.
     */
    private void replaceFragment(Fragment fragment) {

        activity.setCurrentFragment( fragment );
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment ).commit();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On each resume, tells the host whether ConnectivityReceiver reports a connection, so the
        // activity can react to connectivity that changed while this screen was paused.
        if(!ConnectivityReceiver.isConnected()){
            ((MainActivity)getActivity()).checkInternetConnectData(false);

        }else{

            ((MainActivity)getActivity()).checkInternetConnectData(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
