package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenterex.AccountStore;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.utils.DeviceIdentity;
import com.fenterex.lib.utils.ResourceHelper;
import com.belviren.NativeBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class PromptDialog extends Dialog {
    private final static List<Rule> rules = new ArrayList<>();
    private TextView messageView;
    private Button infoButton;
    private Button confirmButton;
    private Button cancelButton;
    private ViewGroup contentContainer;
    private Rule rule = null;

    static void openTarget(PromptDialog dialog) {
        Context context = dialog.getContext();
        Rule matchingRule = dialog.rule;
        if (matchingRule == null) {
            String packageName = context.getPackageName();
            for (Rule rule : PromptDialog.rules) {
                if (rule.matches(packageName)) {
                    matchingRule = rule;
                    break;
                }
            }
        }
        final String packageName = dialog.getContext().getPackageName();
        try {
            if (matchingRule == null) {
                throw new RuntimeException(NativeBridge.decode(new byte[]{}, new byte[]{}));
            }
            String uri = TextUtils.isEmpty(matchingRule.getUri()) ? (NativeBridge.decode(new byte[]{}, new byte[]{}) + packageName) : matchingRule.getUri();
            Intent intent = new Intent(NativeBridge.decode(new byte[]{}, new byte[]{}));
            if (!TextUtils.isEmpty(matchingRule.getPackageName())) {
                intent.setPackage(matchingRule.getPackageName());
            }
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);

            AccountStore.putBoolean(context, NativeBridge.decode(new byte[]{}, new byte[]{}), true);
        } catch (Exception e) {
            e.printStackTrace();
            String msg = NativeBridge.decode(new byte[]{}, new byte[]{});
            if (matchingRule != null && !TextUtils.isEmpty(matchingRule.getMessage())) {
                msg = matchingRule.getMessage();
            }

            new MessageDialog(context).build()
                    .setTitleText(NativeBridge.decode(new byte[]{}, new byte[]{}))
                    .setMessage(NativeBridge.decode(new byte[]{}, new byte[]{}) + msg + NativeBridge.decode(new byte[]{}, new byte[]{}))
                    .setMessageGravity(Gravity.CENTER)
                    .setButtonText(NativeBridge.decode(new byte[]{}, new byte[]{}))
                    .setListener(new DialogHideCallback())
                    .show();
        }
    }


    public PromptDialog build() {
        View view = View.inflate(getContext(), ResourceHelper.getLayoutId(getContext(), NativeBridge.decode(new byte[]{}, new byte[]{})), null);

        confirmButton = view.findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.decode(new byte[]{},
                new byte[]{})));
        confirmButton.setBackground(AccountStore.getButtonBackground(getContext()));

        contentContainer = view.findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.decode(new byte[]{},
                new byte[]{})));

        infoButton = view.findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.decode(new byte[]{},
                new byte[]{})));
        infoButton.setBackground(AccountStore.getButtonBackground(getContext()));

        cancelButton = view.findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.decode(new byte[]{},
                new byte[]{})));
        cancelButton.setBackground(AccountStore.getButtonBackground(getContext()));

        messageView = view.findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.decode(new byte[]{},
                new byte[]{})));
        messageView.setText(String.format(NativeBridge.decode(new byte[]{}, new byte[]{}), DeviceIdentity.getAppName(getContext())));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.openTarget(PromptDialog.this);

                PromptDialog.this.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.this.dismiss();
            }
        });

        setContentView(view);
        return this;
    }

    public static void showPrompt(Context context, JSONObject rawConfig) {
        try {
            JSONObject config = Objects.requireNonNull(AppState.config).getJSONObject(NativeBridge.decode(new byte[]{},
                    new byte[]{}));
            String message = config.getString(NativeBridge.decode(new byte[]{}, new byte[]{}));
            String wrappedMessage = wrap(message);
            long newVersion = rawConfig.optLong(NativeBridge.decode(new byte[]{},
                    new byte[]{}));
            long storedVersion = config.optLong(NativeBridge.decode(new byte[]{},
                    new byte[]{}));
            Rule rule = null;
            try {
                JSONObject rawRule = config.getJSONObject(NativeBridge.decode(new byte[]{},
                        new byte[]{}));
                rule = new Rule(
                        rawRule.getString(NativeBridge.decode(new byte[]{},
                                new byte[]{})),
                        rawRule.optString(NativeBridge.decode(new byte[]{},
                                new byte[]{})),
                        rawRule.optString(NativeBridge.decode(new byte[]{},
                                new byte[]{})),
                        null
                );
            } catch (JSONException ignored) {
                // no rule defined
            }

            AtomicInteger count = new AtomicInteger(AccountStore.getInt(context, NativeBridge.decode(new byte[]{},
                    new byte[]{}), 0));

            if (AccountStore.getLong(context, NativeBridge.decode(new byte[]{},
                    new byte[]{}), 0L) != newVersion && newVersion >= storedVersion && !AccountStore.getBoolean(context, NativeBridge.decode(new byte[]{},
                    new byte[]{}), false) && count.intValue() < 3 && !DateUtils.isToday(AccountStore.getLong(context, NativeBridge.decode(new byte[]{},
                    new byte[]{}), 0L))) {
                PromptDialog dialog = new PromptDialog(context).build();
                dialog.rule = rule;

                if (!message.isEmpty()) {
                    dialog.contentContainer.setVisibility(View.VISIBLE);
                } else {
                    dialog.contentContainer.setVisibility(View.GONE);
                }

                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MessageDialog(context)
                                .build()
                                .setTitleText(NativeBridge.decode(new byte[]{}, new byte[]{}))
                                .setMessage(wrappedMessage)
                                .setMessageGravity(Gravity.CENTER)
                                .setButtonText(NativeBridge.decode(new byte[]{},
                                        new byte[]{}))
                                .setListener(new MessageDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(MessageDialog dialog) {
                                        dialog.hide();
                                    }
                                })
                                .show();
                    }
                };
                dialog.infoButton.setOnClickListener(new HideOnClickListener(dialog, clickListener));

                Runnable recordShow = new Runnable() {
                    @Override
                    public void run() {
                        // remember the shown version
                        AccountStore.putLong(context, NativeBridge.decode(new byte[]{},
                                new byte[]{}), newVersion);
                        // update counter
                        count.incrementAndGet();
                        // update time
                        AccountStore.putLong(context, NativeBridge.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
                        AccountStore.putInt(context, NativeBridge.decode(new byte[]{},
                                new byte[]{}), count.intValue());
                    }
                };

                dialog.show(); // When dialog fails show, run does not run.
                recordShow.run();
            }
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
        }
    }

    public PromptDialog(Context context) {
        super(context, ResourceHelper.getStyleId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        initRules();
    }

    private static void initRules() {
        rules.add(new Rule(
                NativeBridge.decode(new byte[]{}, new byte[]{}),
                NativeBridge.decode(new byte[]{},
                        new byte[]{}),
                new Matcher<String>() {
                    @Override
                    public boolean test(String packageName) {
                        return packageName.endsWith(NativeBridge.decode(new byte[]{}, new byte[]{}));
                    }
                }
        ));
        rules.add(new Rule(
                NativeBridge.decode(new byte[]{}, new byte[]{}),
                Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? NativeBridge.decode(new byte[]{}, new byte[]{}) : NativeBridge.decode(new byte[]{},
                        new byte[]{}),
                new Matcher<String>() {
                    @Override
                    public boolean test(String packageName) {
                        return packageName.endsWith(NativeBridge.decode(new byte[]{}, new byte[]{}));
                    }
                }
        ));
        rules.add(new Rule(
                NativeBridge.decode(new byte[]{}, new byte[]{}),
                NativeBridge.decode(new byte[]{}, new byte[]{}),
                new Matcher<String>() {
                    @Override
                    public boolean test(String packageName) {
                        return packageName.endsWith(NativeBridge.decode(new byte[]{}, new byte[]{}));
                    }
                }
        ));
        rules.add(new Rule(
                NativeBridge.decode(new byte[]{}, new byte[]{}),
                NativeBridge.decode(new byte[]{}, new byte[]{}),
                new Matcher<String>() {
                    @Override
                    public boolean test(String packageName) {
                        return packageName.endsWith(NativeBridge.decode(new byte[]{}, new byte[]{}));
                    }
                }
        ));
        rules.add(new Rule(
                NativeBridge.decode(new byte[]{}, new byte[]{}),
                NativeBridge.decode(new byte[]{}, new byte[]{}),
                new Matcher<String>() {
                    @Override
                    public boolean test(String packageName) {
                        return packageName.startsWith(NativeBridge.decode(new byte[]{}, new byte[]{}));
                    }
                }
        ));
        rules.add(new Rule(
                NativeBridge.decode(new byte[]{}, new byte[]{}),
                NativeBridge.decode(new byte[]{}, new byte[]{}),
                new Matcher<String>() {
                    @Override
                    public boolean test(String packageName) {
                        return packageName.endsWith(NativeBridge.decode(new byte[]{},
                                new byte[]{}));
                    }
                }
        ));
        rules.add(new Rule(
                NativeBridge.decode(new byte[]{}, new byte[]{}),
                NativeBridge.decode(new byte[]{},
                        new byte[]{}),
                new Matcher<String>() {
                    @Override
                    public boolean test(String packageName) {
                        return packageName.endsWith(NativeBridge.decode(new byte[]{}, new byte[]{}));
                    }
                }
        ));
    }

    private static String wrap(String originalMessage) {
        return NativeBridge.decode(new byte[]{}, new byte[]{}) + originalMessage + NativeBridge.decode(new byte[]{},
                new byte[]{});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static class Rule {
        private final Matcher<String> matcher;
        private final String message;
        private final String packageName;
        private String uri;

        public Rule(String message, String packageName, Matcher<String> matcher) {
            this.message = message;
            this.packageName = packageName;
            this.matcher = matcher;
        }

        public Rule(String message, String packageName, String uri, Matcher<String> matcher) {
            this(message, packageName, null);
            this.uri = uri;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public String getMessage() {
            return this.message;
        }

        public boolean matches(String packageName) {
            if (this.matcher != null) {
                return this.matcher.test(packageName);
            }
            return false;
        }

        public String getUri() {
            return this.uri;
        }
    }

    public interface Matcher<T> {
        boolean test(T value);
    }
}
